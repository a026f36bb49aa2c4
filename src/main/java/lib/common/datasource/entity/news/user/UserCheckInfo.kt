package lib.common.datasource.entity.news.user

/**
 * Check-in state: the user's coins.
 */
data class UserCheckInfo(
    val user: CheckInUser? = null
)

/**
 * The user part of the check-in state.
 */
data class CheckInUser(
    val id: String? = null,
    val num_coins: Int? = null
)
