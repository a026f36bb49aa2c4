/*
 * Data class with a nullable active flag and icon, so equality compares both values.
 */
package lib.common.datasource.entity.news

data class ItemSubScript(
    val active: Boolean? = null,
    val icon: String? = null
)
