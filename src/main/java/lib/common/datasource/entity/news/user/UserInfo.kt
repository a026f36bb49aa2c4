/*
 * Holds an optional token, user and registration flag; each defaults to null, so an empty
 * construction works.
 */
package lib.common.datasource.entity.news.user

data class UserInfo(
    val token: String? = null,
    val user: User? = null,
    val is_register: Boolean? = null
)
