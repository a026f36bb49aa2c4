/*
 * Pairs a popup id with the time it was shown and can travel through a Parcel. Equality and
 * hashing use only pid, so entries that differ only in showTime count as duplicates.
 */
package lib.base.business.entity

import android.os.Parcel
import android.os.Parcelable

data class PopupKV(val pid: String, var showTime: Long = 0L) : Parcelable {
    /**
     * Reads pid and then showTime, matching the order in writeToParcel; a null pid becomes empty
     * and a missing showTime becomes 0.
     */
    constructor(source: Parcel) : this(
        source.readString().orEmpty(),
        source.readValue(Long::class.java.classLoader) as? Long ?: 0L
    )

    override fun equals(other: Any?): Boolean {
        if (other is PopupKV) {
            return pid == other.pid
        }
        return super.equals(other)
    }

    override fun hashCode(): Int {
        return pid.hashCode()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(pid)
        writeValue(showTime)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PopupKV> = object : Parcelable.Creator<PopupKV> {
            override fun createFromParcel(source: Parcel): PopupKV = PopupKV(source)
            override fun newArray(size: Int): Array<PopupKV?> = arrayOfNulls(size)
        }
    }
}
