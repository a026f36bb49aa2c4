package lib.component.goods.entity

import android.os.Parcel
import android.os.Parcelable
import lib.common.datasource.entity.news.Review

/**
 * One review image, with its position among all review images and the review it belongs to.
 * Parcelable, as the review images are handed to the image viewer in an intent.
 */
data class ImgWithReview(
    val index: Int,
    val imgUrl: String,
    val review: Review
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(index)
        dest.writeString(imgUrl)
        review.writeToParcel(dest, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ImgWithReview> = object : Parcelable.Creator<ImgWithReview> {
            override fun createFromParcel(source: Parcel) =
                ImgWithReview(source.readInt(), source.readString() ?: "", Review.CREATOR.createFromParcel(source))
            override fun newArray(size: Int): Array<ImgWithReview?> = arrayOfNulls(size)
        }
    }
}
