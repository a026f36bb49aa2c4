package lib.common.datasource.entity.old.cart

/**
 * The cart lines to set, and which SKUs are selected.
 */
data class UpdateCartParam(
    val updateSkus: Collection<UpdateCartEntry?>? = null,
    val skuSelected: Map<String, Boolean>? = null
)
