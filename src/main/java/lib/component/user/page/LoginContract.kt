package lib.component.user.page

import bc.b_2
import bc.d_2
import ha.j
import lib.common.datasource.entity.news.user.UserInfo

interface LoginContract {

    interface View: d_2 {
        fun loginSuccess(userInfo: UserInfo?) //登录成功
    }

    interface Model : b_2 {
        /**
         * Callers may omit guestToken, which then arrives as null; overriding implementations
         * inherit this default and cannot redeclare it.
         */
        fun userLogin(token: String, guestToken: String? = null): j<UserInfo>? //登录
    }
}
