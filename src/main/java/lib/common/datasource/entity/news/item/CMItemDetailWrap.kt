/*
 * Wraps an item detail with its selection flag, chosen sku, quantity and request uuid. Equality
 * and hash use only the spu id, so wraps that differ in sku, quantity or selection are treated as
 * the same item.
 */
package lib.common.datasource.entity.news.item

import lib.common.datasource.entity.log.LogExposeEntity

/**
 * 这个实体是包含了商品详情数据，当前选中的sku和请求的uuid
 * 同时也实现了equals方法来比较item，是否为同一个item
 */
data class CMItemDetailWrap(
    var is_selected: Boolean = false,//是否被选中，默认未选中
    val allow_drop: Boolean = false,
    var quantity: Int = 1,//购买数量
    var selected_sku: Sku,
    val detail: CMItemDetail,
    val req_uuid: String? = null,
) : LogExposeEntity() {
    override fun equals(other: Any?): Boolean {
        return if (other is CMItemDetailWrap) {
            // Two wraps whose spu or spu_id is null on both sides compare equal here.
            detail.spu?.spu_id == other.detail.spu?.spu_id
        } else {
            super.equals(other)
        }
    }

    override fun hashCode(): Int {
        // A null spu id gives 0, the same hash as every other null-id wrap, which agrees with
        // equals.
        return detail.spu?.spu_id?.hashCode() ?: 0
    }

}
