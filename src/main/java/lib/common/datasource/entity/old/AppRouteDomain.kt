package lib.common.datasource.entity.old

/**
 * The hosts the route service hands out for this install; empty when the lookup fails.
 */
data class AppRouteDomain(
    val api_domain: String? = null,
    val res_domain: String? = null,
    val ec_domain: String? = null,
    val web_host: String? = null
)
