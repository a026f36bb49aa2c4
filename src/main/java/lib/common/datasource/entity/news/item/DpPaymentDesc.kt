/*
 * Describes a payment entry as optional logo, title and description strings.
 */
package lib.common.datasource.entity.news.item

data class DpPaymentDesc(
    val logo: String? = null,
    val title: String? = null,
    val desc: String? = null
)
