/*
 * Holds one discount record for an item: its prices, a price ratio kept as text, a status string
 * and two deadlines kept as strings. Every field is nullable and defaults to null, so any subset
 * of fields can be given.
 */
package lib.common.datasource.entity.news.item

data class Discount(
    val item_id: String? = null,
    val price: Price? = null,
    val price_off: Price? = null,
    val price_ratio: String? = null,
    val prices: PriceWrap? = null,
    val status: String? = null,
    val unlock_deadline: String? = null,
    val order_deadline: String? = null,
) {
    /**
     * Both STATUS_ALREADY_UNLOCKED and STATUS_UNLOCKED are documented as unlocked, yet they are
     * different strings.
     */
    companion object{
        /**UNKNOWN-未知*/
        const val STATUS_UNKNOWN = "UNKNOWN"

        /**ALREADY_UNLOCKED-已解锁*/
        const val STATUS_ALREADY_UNLOCKED = "ALREADY_UNLOCKED"

        /**UNLOCKED-已解锁*/
        const val STATUS_UNLOCKED="UNLOCKED"

        /**WAIT_UNLOCK-等待解锁*/
        const val STATUS_WAIT_UNLOCK = "WAIT_UNLOCK"

        /**EXPIRED-已过期*/
        const val STATUS_EXPIRED = "EXPIRED"

        /**NOT_EXISTS-对应的优惠不存在*/
        const val STATUS_NOT_EXISTS = "NOT_EXISTS"
    }
}
