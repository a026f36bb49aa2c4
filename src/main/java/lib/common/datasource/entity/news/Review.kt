package lib.common.datasource.entity.news

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import lib.common.datasource.entity.news.item.Attribute

/**
 * A customer review; timestampNano is when it was written, timestampFormat its date as shown
 * (set by the app), and sign the key it is reported by. id -666 marks the "view all" card.
 */
data class Review(
    val userName: String? = null,
    val userAvatar: String? = null,
    val content: String? = null,
    val score: Float? = null,
    val attributes: List<Attribute>? = null,
    val id: Int? = null,
    val images: List<String>? = null,
    val region: String? = null,
    val sign: String? = null,
    val timestampNano: String? = null,
    var timestampFormat: String? = null,
    var reported: Boolean? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    // Parcelled as its JSON.
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Review> = object : Parcelable.Creator<Review> {
            override fun createFromParcel(source: Parcel): Review = Gson().fromJson(source.readString(), Review::class.java)
            override fun newArray(size: Int): Array<Review?> = arrayOfNulls(size)
        }
    }
}
