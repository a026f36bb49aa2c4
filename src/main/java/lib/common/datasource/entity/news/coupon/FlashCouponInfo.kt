/*
 * Coupon entry with remaining and total counts, whether the user has claimed it, and whether its
 * details are expanded in the UI. Equality and hash use only code_id, so list lookups match an
 * entry by its code whatever its counts or state.
 */
package lib.common.datasource.entity.news.coupon

data class FlashCouponInfo(
    val info: Coupon? = null,
    var left: Int? = 0,
    var count: Int? = 0,
    val code_id: String? = null,

    var has_coupon: Boolean? = null, // 是否领取过
    var isDetailExpanded: Boolean = false // 優惠憑證以下詳情是否展開
) {
    // List<T>.indexOf(item: T) 会调用 equals 处理
    override fun equals(other: Any?): Boolean {
        return if (other is FlashCouponInfo) {
            // 根据 code_id 判断对象是否相等
            code_id == other.code_id
        } else {
            super.equals(other)
        }
    }

    /**
     * A null code_id hashes to 0, which agrees with equals treating two null codes as equal.
     */
    override fun hashCode(): Int = code_id?.hashCode() ?: 0
}
