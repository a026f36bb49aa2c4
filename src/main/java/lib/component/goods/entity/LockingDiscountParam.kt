package lib.component.goods.entity

/** Body of locking-discount/locking and /unlock. */
data class LockingDiscountParam(
    val item_id: String,
    val prices: DiscountPriceParam
)
