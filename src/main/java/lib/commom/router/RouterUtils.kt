/*
 * Exposes the ARouter singleton and a shared mutable list of login-gated paths. The JvmName
 * annotations rename the explicit getters so they don't clash on the JVM with the generated
 * property getters getInstance and getLoginPaths.
 */
package lib.commom.router

import com.alibaba.android.arouter.launcher.ARouter

object RouterUtils {
    //需要登录的公共路由，这里只负责拦截，并不负责跳转到登录页
    val loginPaths: MutableList<String> = mutableListOf(
        RouterConstants.PATH_USER_FAVOR,
        RouterConstants.PATH_USER_FAQ_SELECT_CONSULT,
        RouterConstants.PATH_USER_FAQ_SERVICE_RECORD,
    )
    val loginPathExt = "/cmlogin"

    val instance: ARouter
        get() = ARouter.getInstance()

    // Callers read both forms: RouterUtils.instance and RouterUtils.getInstance(), getLoginPaths().
    @JvmName("router")
    fun getInstance(): ARouter = instance

    @JvmName("loginPathList")
    fun getLoginPaths(): MutableList<String> = loginPaths
}
