/*
 * Carries one link in four nullable platform variants and lets it pass through an Android Parcel:
 * writeToParcel writes them, and CREATOR rebuilds the object through the Parcel constructor.
 */
package lib.common.datasource.entity.news

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

/**
 * tab 超连接
 */
data class CmUrlV2(
    val ios: String? = null,
    val android: String? = null,
    val web: String? = null,
    val scheme: String? = null
) : Parcelable {
    /**
     * Reads must keep writeToParcel's order, ios, android, web, scheme, or values land in the
     * wrong fields.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(ios)
        writeString(android)
        writeString(web)
        writeString(scheme)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CmUrlV2> = object : Parcelable.Creator<CmUrlV2> {
            override fun createFromParcel(source: Parcel): CmUrlV2 = CmUrlV2(source)
            override fun newArray(size: Int): Array<CmUrlV2?> = arrayOfNulls(size)
        }
    }
}
