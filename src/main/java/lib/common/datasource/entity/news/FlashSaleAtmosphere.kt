package lib.common.datasource.entity.news

/**
 * The flash-sale look of an item card, while active.
 */
data class FlashSaleAtmosphere(
    val active: Boolean? = null
)
