/*
 * Carries a cart result: status defaults to -1, matching neither SUCCESS (0) nor FAIL (1); prices
 * may be null.
 */
package lib.base.business.bus

import lib.common.datasource.entity.news.item.Price

class GetCartEvent constructor(
    var status: Int = -1,
    val selected_count: Int = 0,
    val in_stock_count: Int = 0,
    val total_price: Price? = null,
    val fs_price: Price? = null,
) {
    companion object {
        const val SUCCESS = 0;
        const val FAIL = 1;
    }
}
