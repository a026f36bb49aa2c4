/*
 * Gates ARouter navigation on login state: a logged-in user always passes, while a guest is
 * stopped, with a null exception, on any path from RouterUtils.getLoginPaths() or either of two
 * fixed paths; every other path continues.
 */
package lib.component.user.router.interceptor

import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import lib.commom.router.RouterUtils
import lib.component.user.UserManager

@Interceptor(priority = 8 , name = "login")
class LoginInterceptor : IInterceptor {
    /**
     * 判断是否登录，未登录时拦截需要登录的页面
     */
    override fun process(postcard: Postcard, callback: InterceptorCallback) {
        if (UserManager.getInstance().isLogin) {
            callback.onContinue(postcard)
        } else {
            // The shared login path list is checked first, and the two fixed paths below are
            // blocked the same way even when the list lacks them.
            if (RouterUtils.getLoginPaths().contains(postcard.path)) { //需要登录
                callback.onInterrupt(null)
            } else when (postcard.path) {
                "/insta/service", "/user/favor" -> callback.onInterrupt(null)
                else -> callback.onContinue(postcard)
            }
        }
    }

    override fun init(context: Context) {

    }
}
