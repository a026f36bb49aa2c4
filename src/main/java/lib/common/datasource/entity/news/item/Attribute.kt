package lib.common.datasource.entity.news.item

/**
 * An attribute of a SKU, such as Color: Red; type tells colour attributes ("COLOR") apart.
 */
data class Attribute(
    val type: String? = null,
    val name: String? = null,
    val value: String? = null
)
