package lib.component.user.page

import mvp.IModel as b_2
import mvp.PageView as d_2
import io.reactivex.Flowable as j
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
