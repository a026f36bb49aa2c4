/*
 * Intercepts the execution of any method annotated with AfterLogin and runs it at once when the
 * user service reports a logged-in user. Otherwise it opens the login screen and waits on the
 * event bus for a LoginEvent with status 0, then runs the original method on the main thread. One
 * subscription field is shared across intercepted calls, so a newer deferred call cancels the one
 * still waiting.
 */
package lib.base.business.utils.aop

import io.reactivex.disposables.Disposable
import io.reactivex.subscribers.DisposableSubscriber
import lib.base.business.bus.LoginEvent
import lib.base.business.utils.scheme.IntentUtils
import lib.base.common.bus.RxBus
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SchedulerUtils
import lib.commom.router.RouterUtils
import lib.commom.router.service.UserInfoService
import org.aspectj.lang.annotation.Around
import org.aspectj.lang.annotation.Aspect
import org.aspectj.lang.annotation.Pointcut
import org.aspectj.lang.ProceedingJoinPoint

/**
 * 登录后触发
 */
@Aspect
class AfterLoginAspect {

    private var pending: Disposable? = null

    @Pointcut("execution(@lib.base.business.utils.aop.AfterLogin * *(..))")//方法切入点
    fun methodAfterLogin() {
    }

    @Around("methodAfterLogin()")//在连接点进行方法替换
    fun aroundJoinPoint(joinPoint: ProceedingJoinPoint) {
        LogUtils.log("After login around")

        // A missing UserInfoService yields null, which fails the == true check and takes the login
        // path.
        if (RouterUtils.instance.navigation(UserInfoService::class.java)?.isLogin() == true) {
            joinPoint.proceed(joinPoint.args)//登录了，执行原函数
        } else {
            IntentUtils.onLogin()?.navigation()
            // Drops the previous waiting call so only the most recent one runs after login.
            pending?.dispose()
            pending = RxBus.getDefault().toFlowable(LoginEvent::class.java)
                .observeOn(SchedulerUtils.mainThread())
                .filter { it.status == 0 }
                .subscribeWith(object : DisposableSubscriber<LoginEvent>() {
                    override fun onNext(t: LoginEvent?) {
                        // Runs the intercepted method with its original arguments, and disposing
                        // afterwards makes it run once.
                        joinPoint.proceed(joinPoint.args)
                        dispose()
                    }

                    override fun onError(t: Throwable?) {
                        // On a bus error the deferred call is discarded without running.
                        dispose()
                    }

                    override fun onComplete() {
                    }
                })
        }
    }

}
