package lib.common.datasource.entity.news.user

/**
 * The signed-in (or guest) user inside UserInfo.
 */
data class User(
    val id: String? = null,
    val name: String? = null,
    val email: String? = null,
    val avatar_url: String? = null,
    var is_new_customer: Boolean? = null
)
