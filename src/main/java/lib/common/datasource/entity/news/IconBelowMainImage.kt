/*
 * Nullable active flag plus icon string; unlike ItemSubScript, not a data class.
 */
package lib.common.datasource.entity.news

class IconBelowMainImage(
    val active: Boolean? = null,
    val icon: String? = null
)
