/*
 * Holds a found flag with province, city and district, all nullable and defaulting to null.
 */
package lib.common.datasource.entity.news.user

data class ZipCodeInfo(
    val found: Boolean? = null,
    val province: String? = null,
    val city: String? = null,
    val district: String? = null
)
