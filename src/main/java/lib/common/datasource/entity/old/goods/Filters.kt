package lib.common.datasource.entity.old.goods

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import lib.common.datasource.entity.news.search.Category
import lib.common.datasource.entity.news.shop.Mall
import lib.common.datasource.entity.news.shop.Shop

/**
 * Search filters, read as categories, rule_ids, taobao_shop_ids and malls (the JSON names).
 * Callers build them from filter (categories), shops (taobao_shop_ids) and mall or malls.
 */
class Filters(
    filter: List<Category>? = null,
    shops: List<Shop>? = null,
    mall: List<Mall>? = null,
    malls: List<Mall>? = null,
    val rule_ids: List<Category>? = null
) : Parcelable {
    val categories: List<Category>? = filter
    val taobao_shop_ids: List<Shop>? = shops
    val malls: List<Mall>? = malls ?: mall

    override fun describeContents(): Int = 0

    // Parcelled as its JSON, so every nested filter travels with it.
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Filters> = object : Parcelable.Creator<Filters> {
            override fun createFromParcel(source: Parcel): Filters = Gson().fromJson(source.readString(), Filters::class.java)
            override fun newArray(size: Int): Array<Filters?> = arrayOfNulls(size)
        }
    }
}
