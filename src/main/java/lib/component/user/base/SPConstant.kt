/*
 * Holds the SharedPreferences key names under which the user component stores its session and
 * preference values.
 */
package lib.component.user.base

/**
 *
 * 本地存储键常量定义
 */

 class SPConstant {

    companion object {
        //userInfo信息
        val SP_USER_INFO = "sp_user_info"
        //user的guest token
        val SP_GUEST_TOKEN = "sp_guest_token"
        //userIfo的isTest
        val SP_IS_TEST = "sp_is_test"
        //user的isLogin
        val SP_IS_LOGIN = "sp_is_login"

        /**
         * Key for the stored aid value.
         */
        val SP_USER_AID = "sp_user_aid"

        // 上一次link选择的性别
        val SP_USER_LINK_GENDER = "sp_user_link_gender"

        // 从未访问位置信息APP
        val SP_USER_NEVER_ACCESS_LOCATION = "sp_user_never_access_location"




    }
}
