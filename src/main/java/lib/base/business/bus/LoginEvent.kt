/*
 * Carries a login or logout outcome; default status -1 matches none of the four constants.
 */
package lib.base.business.bus

/**
 * 统一登录信息
 */
class LoginEvent constructor(
    val status:Int = -1,
    val isRegister:Boolean = false,
) {
    companion object{
        const val LOGINSUCCESS = 0
        const val LOGINFAIL = 1
        const val LOGOUTSUCCESS= 2
        const val LOGOUTFAIL = 3
    }
}
