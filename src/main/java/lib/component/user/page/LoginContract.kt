/*
 * Defines the login page contract: the model exchanges a token plus an optional guest token for a
 * user stream, and the view receives the resulting user.
 */
package lib.component.user.page

import mvp.IModel
import mvp.PageView
import io.reactivex.Flowable
import lib.common.datasource.entity.news.user.UserInfo

interface LoginContract {

    interface View: PageView {
        fun loginSuccess(userInfo: UserInfo?) //登录成功
    }

    interface Model : IModel {
        fun userLogin(token: String, guestToken: String? = null): Flowable<UserInfo>? //登录
    }
}
