/*
 * A floating sign-up banner that is shown only to logged-out users, only when the gateway check
 * passes and only when a new-user coupon has a numeric value. Two companion flags hold the show
 * and closed state for every instance. RxBus LoginEvent and SignUpFloatingViewEvent messages
 * update these flags and call show() or hide(). Subscriptions are made on each attach and cleared
 * on detach. The composite is disposed when the host AppCompatActivity is destroyed. Pressing
 * close posts a replayed status-0 event, so views attached later also start hidden.
 */
package lib.base.business.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.disposables.CompositeDisposable
import lib.base.business.R
import lib.base.business.bus.LoginEvent
import lib.base.business.bus.SignUpFloatingViewEvent
import lib.base.business.utils.LogEventUtils
import lib.base.business.utils.Utils
import lib.base.business.utils.gw.GwUtils
import lib.base.business.utils.scheme.IntentUtils
import lib.base.business.utils.str
import lib.base.common.bus.RxBus
import lib.base.common.utils.ScreenUtils
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.base.common.utils.setSingleClickListener
import lib.commom.router.RouterUtils
import lib.commom.router.service.UserInfoService
import org.json.JSONObject

/**
 * 注册浮层
 */
class SignUpFloatingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LifecycleObserver {

    /**
     * Shared by all instances, so a newly built view starts in whatever state the last event left.
     */
    companion object {
        var isFloatingViewShow = false
        /**
         * Set only by the close button and never reset in this class; while true, show() returns
         * before changing visibility.
         */
        var isFloatingViewClosed = false
    }

    /**
     * Holds both bus subscriptions for this view.
     */
    private val mCompositeDisposable = CompositeDisposable()
    private val userService = RouterUtils.instance.navigation(UserInfoService::class.java)
    private var tvNewUserCoupon: TextView
    private var page: String = ""

    init {
        clipChildren = false
        background = null
        // Starts hidden until the shared flag below picks show() or hide().
        visibility = GONE
        val view = LayoutInflater.from(context).inflate(
            R.layout.view_floating_signup, this, true
        )
        tvNewUserCoupon = view.findViewById(R.id.tv_sign_up_tips)
        // The click is logged with the page from bindPage() before the login route is opened.
        view.findViewById<View>(R.id.btn_sign_up).setSingleClickListener {
            log_float_signup_click()
            IntentUtils.onLogin()?.navigation()
        }

        view.findViewById<View>(R.id.btn_close).setSingleClickListener {
            // The flag is set before posting, so a later show() from a login event cannot bring
            // the banner back.
            isFloatingViewClosed = true
            // postWithLast keeps this as the replayed value, so views that subscribe later through
            // toLastFlowable also receive status 0 and hide.
            RxBus.getDefault().postWithLast(SignUpFloatingViewEvent(0))
        }

        (context as? AppCompatActivity)?.lifecycle?.addObserver(this)

        if (isFloatingViewShow) {
            show()
        } else {
            hide()
        }
    }

    /**
     * Called from onAttachedToWindow, so every attach adds a fresh pair of subscriptions.
     */
    private fun subscribeEvents() {
        RxBus.getDefault().toFlowable(LoginEvent::class.java)
            ?.observeOn(SchedulerUtils.mainThread())!!
            .subscribe {
                // Only statuses 0 and 2 act; any other status leaves the flag and visibility
                // unchanged.
                when (it.status) {
                    0 -> {
                        isFloatingViewShow = false
                        hide()
                    }
                    2 -> {
                        isFloatingViewShow = true
                        show()
                    }
                }
            }
            .addTo(mCompositeDisposable)

        // toLastFlowable hands a newly attached view the most recent event, such as an earlier
        // close.
        RxBus.getDefault().toLastFlowable(SignUpFloatingViewEvent::class.java)
            ?.observeOn(SchedulerUtils.mainThread())!!
            .subscribe {
                when (it.status) {
                    0 -> {
                        isFloatingViewShow = false
                        hide()
                    }
                    1 -> {
                        isFloatingViewShow = true
                        show()
                    }
                }
            }
            .addTo(mCompositeDisposable)

    }

    fun hide() {
        visibility = GONE
    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        subscribeEvents()
        // Resets the height to 56dp on every attach; if there are no layout params yet, nothing
        // changes.
        layoutParams?.height = ScreenUtils.dp2px(context, 56f)
    }

    override fun onDetachedFromWindow() {
        // clear() rather than dispose(), so the composite can still accept subscriptions on the
        // next attach.
        mCompositeDisposable.clear()
        super.onDetachedFromWindow()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Runs only if the context was an AppCompatActivity when the view was built.
        mCompositeDisposable.dispose()
    }

    private fun log_float_signup_click() {
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "float_signup_click")
            put("page", page)
        })
    }

    /**
     * Until this is called, the click log reports an empty page.
     */
    fun bindPage(page: String) {
        this.page = page
    }

    /**
     * Each failed check returns without touching visibility, so a hidden banner stays hidden.
     */
    fun show() {
        if (!GwUtils.isSignUpOptimization()) return
        if (userService?.isLogin() == true) return
        if (isFloatingViewClosed) return
        // The coupon's v must parse as a double; for example, "abc" gives null and the banner is
        // not shown.
        Utils.getNewUserCoupon()?.remain?.let {
            it.v?.toDoubleOrNull()?.let { value ->
                tvNewUserCoupon.text = "${it.str()} ${context.getString(R.string.signup_coupon)}"
                visibility = VISIBLE
            }
        }

    }
}
