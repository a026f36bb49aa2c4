/*
 * Shows one coupon banner image that the user can tap to redeem the coupon. create sizes the image
 * from the screen width and the coupon ratio and reports an exposure. It then picks the "can
 * receive" or "can not receive" image by login state and by the server's redeemed status,
 * installing the click listener once that choice is made. A tap by a logged-in user calls
 * redeemCoupon, which is guarded by the start time, the redeemed flag and the in-flight flag. A
 * logged-out tap opens login for a result, carrying the redeem code, and onActivityResult redeems
 * when the same code comes back. Network subscriptions go into one CompositeDisposable, which is
 * disposed when the activity reaches ON_DESTROY.
 */
package lib.component.goods.page.pangu.element

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.disposables.CompositeDisposable
import lib.base.business.base.widget.MyConsecutiveScrollerLayout
import lib.base.business.utils.LogEventUtils
import lib.base.business.utils.TimeUtils
import lib.base.business.utils.nanoStrToMillis
import lib.base.business.utils.scheme.IntentUtils
import lib.base.common.base.CommonSubscriber
import lib.base.common.base.IActivityResult
import lib.base.common.base.SimpleActivity
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.LogUtils
import lib.base.common.utils.ScreenUtils
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.commom.router.RouterUtils
import lib.commom.router.service.UserInfoService
import lib.common.datasource.entity.news.coupon.RedeemCoupon
import lib.common.datasource.entity.news.coupon.UseCouponRedeemedStatus
import lib.common.datasource.entity.news.home.Coupons
import lib.common.datasource.entity.news.home.PgElement
import lib.component.goods.R
import lib.component.goods.page.pangu.base.id
import lib.component.goods.page.pangu.base.pgImpl
import lib.component.goods.page.pangu.base.pgLog
import org.json.JSONObject

/**
 *
 * @desc 首页盘古搭建-领券中心-独立坑位
 */
class PgCouponsView(activity: SimpleActivity) : BasePgView(activity), LifecycleObserver,
    IActivityResult {

    companion object {
        /**
         * Request code for the login screen; onActivityResult matches it to know the result
         * belongs to this coupon.
         */
        const val REQUEST_CODE_REDEEM_COUPON = 888
        /**
         * Extra key that carries the redeem code into the login intent and is read back from the
         * result data.
         */
        const val REDEEM_COUPON_CODE = "intent_redeem_coupon_code"
    }

    private var mUserInfoService: UserInfoService =
        RouterUtils.instance.navigation(UserInfoService::class.java)

    private val mCompositeDisposable = CompositeDisposable()
    /**
     * These hold the coupon and image view from the most recent create call; redeemCoupon and
     * onActivityResult read them instead of taking parameters.
     */
    private var curCoupons: Coupons? = null
    private var curCouponsImageView: ImageView? = null
    /**
     * Only ever set to true in this class: either the status check reports the coupon exists, or
     * the redeem reply gives FROK or FRAlreadyRedeem.
     */
    private var isCouponRedeemed = false
    /**
     * Blocks a second redeem request while one is running; every outcome of redeemCoupon sets it
     * back to false.
     */
    private var isCouponRedeeming = false
    private var isClickToRedeemCoupon = false

    init {
        // Registering here lets onDestroy run on the activity's ON_DESTROY event.
        activity.lifecycle.addObserver(this)
    }

    override fun create(container: MyConsecutiveScrollerLayout, element: PgElement) {
        // A missing coupons entry adds nothing and skips registering for activity results.
        val coupons = element.coupons ?: return

        //注册回调
        activity.registerActivityResult(this)

        val width = ScreenUtils.getScreenWidth(activity).toInt()
        curCoupons = coupons
        val couponsImageView = ImageView(activity)
        couponsImageView.adjustViewBounds = true
        couponsImageView.scaleType = ImageView.ScaleType.FIT_XY
        // The height is width / ratio; for example, a width of 1080 and a ratio of 2.7 give 400
        // px.
        container.addView(
            couponsImageView,
            width,
            (width / coupons.ratio).toInt()
        )
        curCouponsImageView = couponsImageView

        // The coupon id, or an empty string, is put into the element's metadata under the Coupons
        // key, and the map is then stored as the view's tag under key -1111.
        element.metadatas[Coupons::class.java.id()] = coupons.id ?: ""
        couponsImageView.setTag(-1111, element.metadatas)

        //上报曝光
        couponsImageView.pgImpl(
            "coupons_${container.id}_${element.id}_${coupons.id}",
            element.metadatas
        )

        // For a logged-in user, the image and click listener wait for the redeemed-status request;
        // a logged-out user gets the receivable image and listener at once.
        if (mUserInfoService.isLogin()) {
            isCouponRedeemed(coupons, couponsImageView)
        } else {
            ImageLoaderManager.getInstance().getImageLoader().loadImage(
                activity,
                GlideImageConfig.builder().big().url(coupons.can_receive_img)
                    .imageView(couponsImageView).build()
            )
            initCouponClickListener(coupons, couponsImageView)
        }
    }

    private fun initCouponClickListener(coupons: Coupons, couponsImageView: ImageView) {
        // lastClick is local to each listener, so installing a new listener starts a fresh
        // debounce window.
        var lastClick = 0L
        couponsImageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val curClick = System.currentTimeMillis()
                // Taps within 1000 ms of the last accepted tap are dropped; for example, taps at
                // 0, 600 and 1200 ms act at 0 and 1200 only.
                if ((curClick - lastClick) < 1000L) {
                    return
                }
                lastClick = System.currentTimeMillis()
                couponsImageView.pgLog()
                if (mUserInfoService.isLogin()) {
                    redeemCoupon()
                } else {
                    isClickToRedeemCoupon = true
                    // Opens login for a result so that onActivityResult can redeem this same code
                    // afterwards.
                    IntentUtils.onLogin()?.withString(
                        REDEEM_COUPON_CODE,
                        coupons.coupon_redeem_code
                    )
                        ?.navigation(activity, REQUEST_CODE_REDEEM_COUPON)
                }

            }
        })
    }

    private fun isCouponRedeemed(coupons: Coupons, couponsImageView: ImageView) {
        // A null or blank redeem code hides the image and installs no click listener.
        coupons.coupon_redeem_code?.takeIf { it.isNotBlank() }?.let {
            mUserInfoService.isCouponRedeemed(it)
                ?.compose(SchedulerUtils.applySchedulers())
                ?.subscribeWith(object :
                    CommonSubscriber<UseCouponRedeemedStatus>(activity.baseContext) {

                    override fun onError(e: Throwable) {
                        LogUtils.e("PgCouponsView isCouponRedeemed 失败 = ${e.message}")
                        // When the status check fails, the coupon is still shown as receivable and
                        // made tappable.
                        ImageLoaderManager.getInstance().getImageLoader().loadImage(
                            activity,
                            GlideImageConfig.builder().big().url(coupons.can_receive_img)
                                .imageView(couponsImageView)
                                .build()
                        )
                        initCouponClickListener(coupons, couponsImageView)
                    }

                    override fun onNext(data: UseCouponRedeemedStatus) {
                        // Only an explicit true counts as redeemed; false or null loads the
                        // receivable image.
                        if (data.exist == true) {
                            isCouponRedeemed = true
                            ImageLoaderManager.getInstance().getImageLoader().loadImage(
                                activity,
                                GlideImageConfig.builder().big().url(coupons.can_not_receive_img)
                                    .imageView(couponsImageView).build()
                            )
                        } else {
                            ImageLoaderManager.getInstance().getImageLoader().loadImage(
                                activity,
                                GlideImageConfig.builder().big().url(coupons.can_receive_img)
                                    .imageView(couponsImageView).build()
                            )
                        }
                        initCouponClickListener(coupons, couponsImageView)
                    }

                }).addTo(mCompositeDisposable)
        } ?: run {
            couponsImageView.visibility = View.GONE
        }
    }

    private fun log_cm_checkout_coupons_get() {
        LogEventUtils.instance.log(
            JSONObject().apply {
                put("event", "cm_checkout_coupons_get")
                put("page_type", "promotion")
            }
        )
    }

    private fun log_cm_checkout_coupons_get_fail() {
        LogEventUtils.instance.log(
            JSONObject().apply {
                put("event", "cm_checkout_coupons_get_fail")
                put("page_type", "promotion")
            }
        )
    }

    //领券
    private fun redeemCoupon() {
        // The checks run in order: not started yet (start time is converted from a nanosecond
        // string), then already redeemed, then a request already running; each stops the redeem.
        if (TimeUtils.getNowMills() < curCoupons?.start_time_nano.nanoStrToMillis()) {
            activity.showMsg(R.string.page_coupon_redeem1)
            return
        }
        if (isCouponRedeemed) {
            activity.showMsg(R.string.page_coupon_redeem3)
            return
        }
        if (isCouponRedeeming) {
            return
        }
        // The flag and the loading view are set before the request, and each path below hides the
        // loading view and clears the flag.
        isCouponRedeeming = true
        activity.showLoading()

        curCoupons?.coupon_redeem_code?.takeIf { it.isNotBlank() }?.let { redeemCode ->
            mUserInfoService.redeemCoupon(redeemCode)?.compose(SchedulerUtils.applySchedulers())
                ?.subscribeWith(object :
                    CommonSubscriber<RedeemCoupon>(activity.baseContext) {
                    override fun onError(e: Throwable) {
                        LogUtils.e("PgCouponsView redeemCoupon 失败 = ${e.message}")
                        activity.hideLoading()
                        activity.showError(R.string.profile_coupon_nocoupon)
                        isCouponRedeeming = false
                    }

                    override fun onNext(data: RedeemCoupon) {
                        activity.hideLoading()
                        // Either reason marks the coupon as taken and switches to the "can not
                        // receive" image, but only FROK logs the success event; any other reason
                        // logs the fail event and keeps the current image.
                        val canNotRedeem =
                            data.failure_reason == "FROK" || data.failure_reason == "FRAlreadyRedeem"
                        if (canNotRedeem) {
                            isCouponRedeemed = true
                            ImageLoaderManager.getInstance().getImageLoader().loadImage(
                                activity,
                                GlideImageConfig.builder().big()
                                    .url(curCoupons?.can_not_receive_img)
                                    .imageView(curCouponsImageView).build()
                            )
                            if (data.failure_reason == "FROK"){
                                log_cm_checkout_coupons_get()
                            }
                        } else {
                            log_cm_checkout_coupons_get_fail()
                        }
                        // Shows the toast resource chosen by the response, falling back to
                        // page_coupon_redeem2 when that resource id is 0.
                        activity.showMsg(
                            data.getRedeemToastResId(activity)
                                .takeIf { it != 0 } ?: R.string.page_coupon_redeem2
                        )
                        isCouponRedeeming = false
                    }

                }).addTo(mCompositeDisposable)
        } ?: run {
            // A null or blank redeem code undoes the loading state and hides the banner.
            activity.hideLoading()
            isCouponRedeeming = false
            curCouponsImageView?.visibility = View.GONE
        }
    }

    override fun destroy() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Acts only on this request code with RESULT_CANCELED and non-null data, and redeems only
        // when the returned code equals the current coupon's code.
        if (requestCode == REQUEST_CODE_REDEEM_COUPON && resultCode == Activity.RESULT_CANCELED && data != null) {
            data.getStringExtra(REDEEM_COUPON_CODE)?.takeIf {
                it.isNotBlank()
            }?.let { redeemCode ->
                curCoupons?.coupon_redeem_code?.let {
                    if (redeemCode == it) {
                        redeemCoupon()
                    }
                }
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Disposing the subscriptions stops pending status and redeem callbacks from running after
        // the activity is destroyed.
        mCompositeDisposable.dispose()
    }


}
