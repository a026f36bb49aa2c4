/*
 * Moves a nullable list of id strings through an Android Parcel as one string list.
 */
package lib.common.datasource.entity.news

import android.os.Parcel
import android.os.Parcelable

data class ActivityIds(var activity_ids: MutableList<String>? = null) : Parcelable {
    /**
     * createStringArrayList mirrors writeStringList, so a null list written out reads back as
     * null.
     */
    constructor(source: Parcel) : this(
            source.createStringArrayList()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeStringList(activity_ids)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ActivityIds> = object : Parcelable.Creator<ActivityIds> {
            override fun createFromParcel(source: Parcel): ActivityIds = ActivityIds(source)
            override fun newArray(size: Int): Array<ActivityIds?> = arrayOfNulls(size)
        }
    }
}
