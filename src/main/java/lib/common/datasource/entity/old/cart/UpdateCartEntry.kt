package lib.common.datasource.entity.old.cart

/**
 * A cart line to set: quantity 0 removes it.
 */
data class UpdateCartEntry(
    val spu_id: String? = null,
    val sku_id: String? = null,
    val quantity: Int = 0
)
