/*
 * Wraps a nullable list of PgContainer items, defaulting to null.
 */
package lib.common.datasource.entity.news.home

data class GetPanguContainers(
    val containers: List<PgContainer>? = null
)
