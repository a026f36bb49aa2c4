/*
 * Shows an order-tracking card in a host layout. It switches between a guest variant, fed by a
 * saved guest order, and a logged-in variant, fed by UserLogisticsView. The companion create hides
 * the host, builds the view, binds it and adds it, so the host stays hidden until there is
 * something to show: a saved guest order, or pending logistics reported through the logged-in
 * listener. A payment event with status 0 repeats the switch. Lifecycle cleanup runs only when the
 * context is an AppCompatActivity, because that is the only case where the view registers as an
 * observer.
 */
package lib.component.goods.page.pangu.element

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout
import io.reactivex.disposables.CompositeDisposable
import lib.base.business.base.widget.UserLogisticsView
import lib.base.business.bus.PayEvent
import lib.base.business.utils.guest.GuestUtils
import lib.base.business.utils.scheme.IntentUtils
import lib.base.business.utils.scheme.SchemeAddress
import lib.base.common.bus.RxBus
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.base.common.utils.setSingleClickListener
import lib.commom.router.RouterUtils
import lib.commom.router.service.UserInfoService
import lib.common.datasource.entity.old.user.PendingInfo
import lib.component.goods.R

/**
 * 物流视图
 */
class PgLogisticsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LifecycleObserver {

    private var parentView: ViewGroup? = null
    /**
     * The router may return no service; refreshLayout then treats the user as a guest.
     */
    private var mUserService: UserInfoService? =
        RouterUtils.getInstance().navigation(UserInfoService::class.java)
    /**
     * Holds the payment-event subscription until onDestroy.
     */
    private val mCompositeDisposable = CompositeDisposable()

    private var guestShippingImg: ImageView? = null
    private var guestLayout: View? = null
    private var loginLayout: View? = null

    init {
        if (context is AppCompatActivity) {
            context.lifecycle.addObserver(this)
        }

        // The layout is inflated without attaching, and init adds it as a child only at the end,
        // after its listeners are wired.
        var view = LayoutInflater.from(context).inflate(
            R.layout.goods_view_pg_logistics,
            this, false
        )

        guestShippingImg = view.findViewById(R.id.img_home_page_shipping)
        guestLayout = view.findViewById<View>(R.id.layout_shipping_guest).apply {
            // Logs the tap with the saved guest order's id when there is one, then opens the
            // account order page through goCordovaIfLogin.
            setSingleClickListener {
                run {
                    GuestUtils.getGuestOrderSP()?.let {
                        GuestUtils.log_cm_click_trackorder(it.id)
                    }
                    val webUrl = "${SchemeAddress.SCHEME}webViewCordova?url=/account/order"
                    IntentUtils.goCordovaIfLogin(webUrl, "order")?.navigation()
                }
            }
        }
        loginLayout = view.findViewById<UserLogisticsView>(R.id.layout_shipping_login).apply {
            listener = (object : UserLogisticsView.OnUserLogisticsGetListener {
                // For a logged-in user, only this callback shows the host: one or more pending
                // items show it, and an empty list hides it.
                override fun onLogisticsShow(pendingInfos: ArrayList<PendingInfo>) {
                    if (pendingInfos.size > 0) {
                        parentView?.visibility = View.VISIBLE
                    } else {
                        parentView?.visibility = View.GONE
                    }
                }
            })
        }

        // Payment events with status 0 refresh the layout, so a finished payment can switch
        // variants or reveal a new guest order.
        RxBus.getDefault()
            .toFlowable(PayEvent::class.java)
            .compose(SchedulerUtils.applySchedulers())
            .filter { it.status == 0 }
            .subscribe { refreshLayout() }
            .addTo(mCompositeDisposable)

        addView(view)
    }

    private fun dealWithGuest() {
        // Without a saved guest order nothing changes, so a host hidden by create stays hidden.
        GuestUtils.getGuestOrderSP()?.let {
            parentView?.visibility = View.VISIBLE
            guestShippingImg?.apply {
                // The picture is the primary image of the first item in the first package, with a
                // fallback when any step of that chain is missing.
                ImageLoaderManager.getInstance().getImageLoader().loadImage(
                    this@PgLogisticsView.context, GlideImageConfig.builder().url(
                        it.packages?.firstOrNull()?.entries?.firstOrNull()?.item?.primary_image
                            ?: ""
                    ).imageView(this).build()
                )
            }
        }
    }

    private fun refreshLayout() {
        // A missing user service counts as logged out.
        if (mUserService != null && mUserService!!.isLogin()) {
            loginLayout?.visibility = View.VISIBLE
            guestLayout?.visibility = View.GONE
        } else {
            guestLayout?.visibility = View.VISIBLE
            loginLayout?.visibility = View.GONE
            dealWithGuest()
        }
    }

    /**
     * bind must run before refreshLayout can change the host's visibility, because parentView is
     * null until then.
     */
    fun bind(parent: ViewGroup) {
        parentView = parent

        refreshLayout()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // After disposal, payment events no longer refresh this view.
        mCompositeDisposable.dispose()
        parentView = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
    }

    companion object {
        fun create(parent: ViewGroup) {
            // The host is hidden first so that it appears only once guest data or logistics
            // results call for it.
            parent.visibility = View.GONE
            val view = PgLogisticsView(parent.context)
            view.bind(parent)

            parent.addView(
                view,
                ConsecutiveScrollerLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
        }
    }

}
