package lib.common.datasource.entity.news.item

/**
 * An attribute of a SKU, such as Color: Red; type tells colour attributes ("COLOR") apart.
 */
data class Attribute(
    val type: String? = null,
    val name: String? = null,
    val value: String? = null
) {
    /** An attribute is its name and value: a choice made without the type (Attribute(null, name, value)) matches it. */
    override fun equals(other: Any?) = other is Attribute && other.name == name && other.value == value

    override fun hashCode() = 31 * (name?.hashCode() ?: 0) + (value?.hashCode() ?: 0)
}
