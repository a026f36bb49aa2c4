/*
 * Three nullable strings, used by LuckySpin as the target of each entry and of shop now.
 */
package lib.common.datasource.entity.news

class Linker(
    val banner_id: String? = null,
    val search: String? = null,
    val link_type: String? = null
)
