/*
 * Wraps an optional list of Stat entries, which may be null.
 */
package lib.common.datasource.entity.old.search

data class OtherExtra (
    val stats : List<Stat>? = null
)
