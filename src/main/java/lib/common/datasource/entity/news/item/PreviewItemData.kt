/*
 * Carries an optional title and image string across Android Parcel boundaries, writing and reading
 * the two fields in the same order.
 */
package lib.common.datasource.entity.news.item

import android.os.Parcel
import android.os.Parcelable

data class PreviewItemData(val title: String? = null, val primary_image: String? = null) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them, so swapping either side would put
     * the title into primary_image.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(title)
        writeString(primary_image)
    }

    override fun describeContents() = 0

    companion object {
        /**
         * Makes CREATOR a static Java field, which Android looks up when it rebuilds the object
         * from a Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<PreviewItemData> = object : Parcelable.Creator<PreviewItemData> {
            override fun createFromParcel(source: Parcel): PreviewItemData = PreviewItemData(source)
            override fun newArray(size: Int): Array<PreviewItemData?> = arrayOfNulls(size)
        }
    }
}
