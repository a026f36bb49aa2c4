package lib.common.datasource.entity.news.shop

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * A shop with its rating, item count and followers; as a search filter it is named by value (its
 * id) and name.
 */
data class Shop(
    val id: String? = null,
    val name: String? = null,
    val logo: String? = null,
    val value: String? = null,
    val feedback: Double? = null,
    val item_number: String? = null,
    val followers: String? = null
) : Parcelable {
    /** Callers name a shop filter by shop_id and shop_name. */
    constructor(shop_id: String?, shop_name: String? = null) : this(id = shop_id, name = shop_name, value = shop_id)

    override fun describeContents(): Int = 0

    // Parcelled as its JSON, so every nested filter travels with it.
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Shop> = object : Parcelable.Creator<Shop> {
            override fun createFromParcel(source: Parcel): Shop = Gson().fromJson(source.readString(), Shop::class.java)
            override fun newArray(size: Int): Array<Shop?> = arrayOfNulls(size)
        }
    }
}
