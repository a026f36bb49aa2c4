/*
 * Review summary for one item, which can be read from JSON and passed through Android Parcels. The
 * secondary constructor reads the fields in the same order writeToParcel writes them: itemId,
 * numReviews, reviews, score. Changing one order without the other misreads the data.
 */
package lib.common.datasource.entity.news

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

data class ItemReviews(

    val itemId: String? = null,
    @SerializedName("num_reviews")
    val numReviews: Int? = null,
    val reviews: List<Review>? = null,
    val score: Float? = null

) : Parcelable {
    /**
     * readValue returns the boxed value or null, so a null Int or Float round-trips;
     * Review.CREATOR rebuilds each list element.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readValue(Int::class.java.classLoader) as Int?,
        source.createTypedArrayList(Review.CREATOR),
        source.readValue(Float::class.java.classLoader) as Float?
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(itemId)
        writeValue(numReviews)
        writeTypedList(reviews)
        writeValue(score)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ItemReviews> = object : Parcelable.Creator<ItemReviews> {
            override fun createFromParcel(source: Parcel): ItemReviews = ItemReviews(source)
            override fun newArray(size: Int): Array<ItemReviews?> = arrayOfNulls(size)
        }
    }
}
