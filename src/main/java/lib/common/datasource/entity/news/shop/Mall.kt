package lib.common.datasource.entity.news.shop

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * A mall: as a search filter it is named by value (its id) and name.
 */
data class Mall(
    val id: String? = null,
    val name: String? = null,
    val logo: String? = null,
    val value: String? = null
) : Parcelable {
    /** Callers name a mall filter by mall_id and mall_name. */
    constructor(mall_id: String?, mall_name: String? = null) : this(id = mall_id, name = mall_name, value = mall_id)

    override fun describeContents(): Int = 0

    // Parcelled as its JSON, so every nested filter travels with it.
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Mall> = object : Parcelable.Creator<Mall> {
            override fun createFromParcel(source: Parcel): Mall = Gson().fromJson(source.readString(), Mall::class.java)
            override fun newArray(size: Int): Array<Mall?> = arrayOfNulls(size)
        }
    }
}
