/*
 * Groups two entries, each an image with a scheme string and a Linker, plus a shop-now Linker and
 * scheme; all nullable.
 */
package lib.common.datasource.entity.news

data class LuckySpin(
    val active: Boolean? = null,
    val entry_first_image: String? = null,
    val entry_first_scheme_v2: String? = null,
    val entry_first_linker: Linker? = null,
    val entry_second_image: String? = null,
    val entry_second_scheme_v2: String? = null,
    val entry_second_linker: Linker? = null,
    val shop_now_linker: Linker? = null,
    val shop_now_scheme_v2: String? = null,
)
