package lib.common.datasource.entity.old.cart

import lib.common.datasource.entity.news.item.OldPrice

/**
 * A mall's part of a price calculation: its amount, shipping, channels and the chosen channel.
 */
data class PlaceOderMall(
    val mall: String = "",
    val selected_channel: String = "",
    val amount: OldPrice? = null,
    val shipping: OldPrice? = null,
    val channels: List<Channel>? = null
)
