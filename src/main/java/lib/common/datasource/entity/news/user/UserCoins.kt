/*
 * Immutable value holding a coin count, a successive check-in day count and four boolean flags.
 */
package lib.common.datasource.entity.news.user

data class UserCoins(
    val add_address: Boolean,
    val eligible_check_in: Boolean,
    val install_app: Boolean,
    val num_coins: Int,
    val open_noti: Boolean,
    val successive_checkin_days: Int
)
