package lib.component.goods.entity

import lib.common.datasource.entity.news.item.Price

/** Body of content/payment/desc: the price the payment ways are described for. */
data class GetDpPaymentDescParam(
    val display_price: Price
)
