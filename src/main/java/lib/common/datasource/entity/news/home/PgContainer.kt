/*
 * Pairs a required id with an optional element; the companion constants are fixed id strings that
 * can be compared against id.
 */
package lib.common.datasource.entity.news.home

data class PgContainer(
    val element: PgElement? = null,
    val id: String
) {
    companion object{
        /**
         * 免邮
         */
        const val CONTAINER_ID_FREE_SHIPPING = "FREE_SHIPPING"

        /**
         * cart
         */
        const val CONTAINER_ID_CART = "CART"

        /**
         * 物流
         */
        const val CONTAINER_ID_LOGISTICS = "LOGISTIC"
    }
}
