/*
 * Wraps a list of PopupKV records so the whole list can pass through a Parcel, writing and reading
 * each element with PopupKV's own parcel code.
 */
package lib.base.business.entity

import android.os.Parcel
import android.os.Parcelable

data class PopupMap(val popupMap: ArrayList<PopupKV> = ArrayList()) : Parcelable {
    /**
     * Must mirror writeTypedList in writeToParcel; PopupKV.CREATOR rebuilds each element.
     */
    constructor(source: Parcel) : this(
        source.createTypedArrayList(PopupKV.CREATOR) as ArrayList<PopupKV>
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeTypedList(popupMap)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PopupMap> = object : Parcelable.Creator<PopupMap> {
            override fun createFromParcel(source: Parcel): PopupMap = PopupMap(source)
            override fun newArray(size: Int): Array<PopupMap?> = arrayOfNulls(size)
        }
    }
}
