/*
 * Holds a tab's nullable fields and makes them Parcelable so instances can pass through Android
 * Parcels; the Parcel constructor must read fields in writeToParcel's order.
 */
package lib.common.datasource.entity.news.home

import android.os.Parcel
import android.os.Parcelable

data class TabEntry(
    val banner_id: String? = null,
    val icon_url: String? = null,
    val id: String? = null,
    val name: String? = null,
    val column_num: Int? = null,
    val is_you_may_like: Boolean? = null
) : Parcelable {

    /**
     * Reads in the same order writeToParcel writes; swapping either side puts values into the
     * wrong properties.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readValue(Boolean::class.java.classLoader) as Boolean?
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(banner_id)
        dest.writeString(icon_url)
        dest.writeString(id)
        dest.writeString(name)
        // writeValue keeps a null column_num distinct from zero, which the readValue cast
        // restores.
        dest.writeValue(column_num)
        dest.writeValue(is_you_may_like)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TabEntry> = object : Parcelable.Creator<TabEntry> {
            override fun createFromParcel(source: Parcel): TabEntry = TabEntry(source)
            override fun newArray(size: Int): Array<TabEntry?> = arrayOfNulls(size)
        }
    }
}
