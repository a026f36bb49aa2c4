/*
 * Nullable legacy goods spec built from JSON, with toNew() turning it into the newer Sku type: sku
 * becomes sku_id and itemId becomes spu_id.
 */
package lib.common.datasource.entity.old.goods

import com.google.gson.JsonObject
import lib.common.datasource.entity.news.item.Attribute
import lib.common.datasource.entity.news.item.PriceWrap
import lib.common.datasource.entity.news.item.Sku

data class Spec(
    val attributeList: List<Attribute>? = null,
    val attributes: JsonObject? = null,
    val images: List<String>? = null,
    val itemId: String? = null,
    val price: PriceWrap? = null,
    val sku: String? = null
) {

    /**
     * attributeList and price are not passed to the Sku, so those values are dropped during
     * conversion.
     */
    fun toNew():Sku{
        return Sku(
            attributes = attributes,
            images = images,
            sku_id = sku,
            spu_id = itemId
        )
    }
}
