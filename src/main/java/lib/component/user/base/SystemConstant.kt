/*
 * Holds the fixed request code used when starting sign-in for a result.
 */
package lib.component.user.base

/**
 * 系统常量
 */
class SystemConstant {
    companion object {
        // 启动activityForResult时传递的固定值
        val REQUESTCODE_SIGN_IN = 2000

    }
}
