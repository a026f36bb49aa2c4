/*
 * Shows the user's stored delivery address and an estimated delivery date range, and lets the user
 * tap through to edit the address or to log in first. Nothing is inflated until initView runs, and
 * showDeliverDate calls it on first use. Inside a SimpleActivity, the view also observes the
 * activity lifecycle, receives its activity results, and refreshes on UpdateDeliverEvent from
 * RxBus. All of those subscriptions live in one CompositeDisposable that is disposed on
 * ON_DESTROY. The view tag picks the provider layout ("dp") and is passed through the login flow,
 * so several views on one page can tell whose result came back.
 */
package lib.base.business.base.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import mvp.PageView

import java.util.Calendar

import io.reactivex.disposables.CompositeDisposable

import lib.base.business.R
import lib.base.business.base.constant.TimeConstant
import lib.base.business.base.widget.fixdsl.tintDrawableColor
import lib.base.business.bus.UpdateDeliverEvent
import lib.base.business.utils.TimeUtils
import lib.base.business.utils.gw.GwUtils
import lib.base.business.utils.language.AddressUtil
import lib.base.business.utils.language.LocalManageUtil
import lib.base.business.utils.language.RegionManageUtil
import lib.base.business.utils.scheme.IntentUtils
import lib.base.common.base.IActivityResult
import lib.base.common.base.SimpleActivity
import lib.base.common.base.widget.HtmlBuilder
import lib.base.common.bus.RxBus
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.base.common.utils.obj2Json
import lib.base.common.utils.setSingleClickListener
import lib.commom.router.RouterUtils
import lib.commom.router.service.UserInfoService
import lib.common.datasource.entity.news.home.GwModule
import lib.common.datasource.entity.news.item.EstimatedTime
import lib.common.datasource.entity.news.item.ItemLogisticProvider
import lib.common.datasource.entity.news.user.Address

class DeliverAddressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr), LifecycleObserver, IActivityResult {

    companion object {
        /**
         * The request code and extra key used when login is started from this view. The extra
         * carries the view's tag, which onActivityResult compares to decide which view should act.
         */
        const val REQUEST_CODE_CHOOSE_DELIVER_ADDRESS = 777
        const val CHOOSE_DELIVER_ADDRESS = "intent_choose_deliver_address"
    }

    /**
     * Set only when the context is a SimpleActivity. It is used solely to show and hide loading
     * while the address is refetched.
     */
    private var mView: PageView? = null
    private var tvContent: TextView? = null
    private var tvTitle: TextView? = null
    private var tvDeliverDate: TextView? = null
    private val isShowTitle: Boolean
    private val isShowContentIcon: Boolean
    private val isShowBigDeliverIcon: Boolean
    private val contentColor: Int

    private var mUserInfoService: UserInfoService = RouterUtils.instance.navigation(UserInfoService::class.java)

    private var mCompositeDisposable = CompositeDisposable()
    /**
     * Checked by showDeliverDate so the layout is inflated on its first call only; initView itself
     * sets it but does not check it.
     */
    private var isInited = false

    /**
     * The last estimate passed to showDeliverDate, so an UpdateDeliverEvent can redraw the date
     * with the same day range.
     */
    private var mLogistic: EstimatedTime? = null

    init {
        // XML defaults: title hidden, no arrow icon on the content, big delivery icon shown,
        // content color cm_p3_4c.
        val array = context.obtainStyledAttributes(attrs, R.styleable.DeliverAddressView)
        isShowTitle = array.getBoolean(R.styleable.DeliverAddressView_isShowTitle, false)
        isShowContentIcon = array.getBoolean(R.styleable.DeliverAddressView_isShowContentIcon, false)
        isShowBigDeliverIcon = array.getBoolean(R.styleable.DeliverAddressView_isShowBigDeliverIcon, true)
        contentColor = array.getColor(R.styleable.DeliverAddressView_contentColor, ContextCompat.getColor(context, R.color.cm_p3_4c))
        array.recycle()
    }

    private fun go2EditAddress() {
        // An address counts as new when there is none or its id is blank. In that case an empty
        // string is sent instead of the address JSON.
        val isNewAddress = AddressUtil.getDeliverAddress()?.id.isNullOrBlank()
        RouterUtils.instance.build("/user/edit_address")
            .withBoolean("intent_is_new_address", isNewAddress)
            .withString("intent_address", if(isNewAddress) "" else AddressUtil.getDeliverAddress()?.obj2Json())
            .navigation()
    }

    private fun showDeliverAddress() {
        val isNewUser = AddressUtil.getDeliverAddress()?.id.isNullOrBlank()
        if (isNewUser) {
            tvContent?.setText(context.getString(R.string.choose_your_address))
        } else {
            tvContent?.setText(AddressUtil.getDeliverAddress()?.receiver + ", " + AddressUtil.getDeliverAddress()?.display_address)
        }
    }

    fun initView(providers: List<ItemLogisticProvider>? = null) {
        isInited = true

        // The provider layout is chosen only when the tag is "dp", the configured style matches
        // DP_LOGISTICS_STYLE, and at least one provider is given. A null list counts as size 0, so
        // it gets the default layout.
        val rootView =
            if (this.tag == "dp" && GwUtils.dpLogisticsStyle() == GwModule.DP_LOGISTICS_STYLE && (providers?.size ?: 0) > 0) {
                LayoutInflater.from(context).inflate(R.layout.view_dp_deliver_address, this, false)
            } else {
                LayoutInflater.from(context).inflate(R.layout.view_deliver_address, this, false)
            }

        // Both layouts are looked up by the same ids. The nullable casts let a layout lacking one
        // of them leave that field null.
        tvTitle = rootView.findViewById(R.id.title_deliver) as TextView?
        tvContent = rootView.findViewById(R.id.content_deliver) as TextView?
        tvDeliverDate = rootView.findViewById(R.id.time_deliver) as TextView?

        if (isShowContentIcon) {
            tvContent?.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(
                    context,
                    R.mipmap.ic_arrow_right36
                ),
                null
            )
        }
        if (isShowTitle) {
            tvTitle?.visibility = View.VISIBLE
        }

        // The big icon clears every compound drawable on the content, so it removes the arrow
        // added above when both flags are set.
        if (isShowBigDeliverIcon) {
            rootView.findViewById<View>(R.id.icon_deliver)?.visibility = View.VISIBLE
            tvContent?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }

        tvContent?.setTextColor(contentColor)
        // Re-tints the current compound drawables (left, top, right, bottom) with contentColor and
        // puts them back in the same slots. Null slots stay null.
        tvContent?.let { tips ->
            val drawables = arrayOfNulls<Drawable>(4)
            tips.compoundDrawables.forEachIndexed { index, drawable ->
                drawables[index] = drawable?.tintDrawableColor(contentColor)
            }
            tips.setCompoundDrawablesWithIntrinsicBounds(
                drawables[0],
                drawables[1],
                drawables[2],
                drawables[3]
            )
        }
        (context as? SimpleActivity)?.let { activity ->
            activity.lifecycle.addObserver(this)
            // Without this registration, onActivityResult would never receive the login result.
            activity.registerActivityResult(this)
            mView = activity
            // Logged-in users go straight to editing. Otherwise login is opened for a result, with
            // this view's tag attached so the reply can be routed back here.
            rootView.setSingleClickListener {
                if (mUserInfoService.isLogin()) {
                    go2EditAddress()
                } else {
                    LogUtils.d("DeliverAddressView[${this.tag}],onLogin")
                    IntentUtils.onLogin()?.withString(CHOOSE_DELIVER_ADDRESS, this.tag?.toString())
                        ?.navigation(activity, REQUEST_CODE_CHOOSE_DELIVER_ADDRESS)
                }
            }

            // After an address change, the text is refreshed, and so is the date, if one was ever
            // shown. The subscription is tied to mCompositeDisposable.
            RxBus.getDefault().toFlowable(UpdateDeliverEvent::class.java)
                ?.compose(SchedulerUtils.applySchedulers())
                ?.subscribe {
                    showDeliverAddress()
                    mLogistic?.let { logistic -> showDeliverDate(logistic) }
                }
                ?.addTo(mCompositeDisposable)
        }
        addView(rootView)
        showDeliverAddress()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        LogUtils.d("DeliverAddressView[$this]onActivityResult,${data?.getIntExtra(CHOOSE_DELIVER_ADDRESS, 0)},$id")
        if (requestCode == REQUEST_CODE_CHOOSE_DELIVER_ADDRESS && resultCode == Activity.RESULT_CANCELED) {
            val currentTag = data?.getStringExtra(CHOOSE_DELIVER_ADDRESS)
            // Views sharing one request code are told apart only by tag. A view whose tag differs
            // ignores the result.
            if (currentTag == this.tag) {
                mView?.showLoading()
                mUserInfoService.getDeliverAddress()
                    .compose(SchedulerUtils.applySchedulers())
                    .subscribe({
                        mView?.hideLoading()
                        LogUtils.d("DeliverAddressView[$this] getUserDeliverAddress success!")
                        // A fetched address with an id is stored. Otherwise the stored address is
                        // cleared and the user is sent to create one.
                        if (!it.id.isNullOrBlank()) {
                            AddressUtil.updateDeliverAddress(it)
                        } else {
                            AddressUtil.updateDeliverAddress()
                            go2EditAddress()
                        }
                    }, {
                        mView?.hideLoading()
                        it.printStackTrace()
                        LogUtils.d("DeliverAddressView getUserDeliverAddress fail!")
                    })
                    .addTo(mCompositeDisposable)
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Ends the RxBus listener and any address fetch in flight. RxJava disposes anything added
        // to an already-disposed composite at once.
        mCompositeDisposable.dispose()
    }

    /**
     * Public entry point. The providers decide the layout only on the first call, because initView
     * runs just once here.
     */
    fun showDeliverDate(logistic: EstimatedTime?, providers: List<ItemLogisticProvider>? = null) {
        if (!isInited) {
            initView(providers)
        }

        mLogistic = logistic

        // Besides the layout condition, the inflated layout must contain providers_deliver;
        // otherwise the plain date text is used.
        if (this.tag == "dp" && GwUtils.dpLogisticsStyle() == GwModule.DP_LOGISTICS_STYLE && (providers?.size ?: 0) > 0 &&
            findViewById<LinearLayout>(R.id.providers_deliver) != null) {
            // Missing values fall back to 0 days, so a null estimate shows today's date on both
            // ends.
            val minDays = logistic?.min_day ?: 0
            val maxDays = logistic?.max_day ?: 0

            val calendar = Calendar.getInstance(
                RegionManageUtil.getTimeZoneSP(), LocalManageUtil.getLanguageSP().locale
            )

            // The calendar is reset to now before each add, so the maximum counts from today
            // rather than from the minimum. With min 3 and max 7, it shows today + 3 to today + 7.
            calendar.timeInMillis = TimeUtils.getNowMills()
            calendar.add(Calendar.DAY_OF_MONTH, minDays)
            val minDater = TimeUtils.date2String(calendar.time, TimeConstant.localTimeFormat())

            calendar.timeInMillis = TimeUtils.getNowMills()
            calendar.add(Calendar.DAY_OF_MONTH, maxDays)
            val maxDater = TimeUtils.date2String(calendar.time, TimeConstant.localTimeFormat())

            tvDeliverDate?.text = "$minDater - $maxDater"
            // Appends a full-width colon to the title text on every call.
            tvTitle?.append("：")

            // The check also smart-casts providers to non-null for the loop below.
            if (providers.isNullOrEmpty()) {
                return
            }
            val llProviders = findViewById<LinearLayout>(R.id.providers_deliver)

            // Each provider gets its own inflated row with its name and its logo loaded through
            // the image loader, appended in list order.
            providers.forEach { item ->
                val providerView = View.inflate(context, R.layout.item_dp_deliver_address, null)
                providerView.findViewById<TextView>(R.id.tv_deliver_provider).text = item.name
                ImageLoaderManager.getInstance().imageLoader.loadImage(
                    context,
                    GlideImageConfig.builder().apply {
                        url(item.logo)
                        imageView(providerView.findViewById<ImageView>(R.id.img_deliver_provider))
                    }.build()
                )
                llProviders.addView(providerView)
            }
            // A closing item is added after the last provider row.
            llProviders.addView(View.inflate(context, R.layout.item_dp_deliver_address_end, null))
            return
        }

        showDeliverDate(logistic)
    }

    /**
     * Writes the range as rich text: a gray label, a space, then the dates in bold dark color. The
     * day arithmetic is the same as in the provider branch.
     */
    private fun showDeliverDate(logistic: EstimatedTime?) {

        val minDays = logistic?.min_day ?: 0
        val maxDays = logistic?.max_day ?: 0

        val calendar = Calendar.getInstance(
            RegionManageUtil.getTimeZoneSP(), LocalManageUtil.getLanguageSP().locale
        )

        calendar.timeInMillis = TimeUtils.getNowMills()
        calendar.add(Calendar.DAY_OF_MONTH, minDays)
        val minDater = TimeUtils.date2String(calendar.time, TimeConstant.localTimeFormat())

        calendar.timeInMillis = TimeUtils.getNowMills()
        calendar.add(Calendar.DAY_OF_MONTH, maxDays)
        val maxDater = TimeUtils.date2String(calendar.time, TimeConstant.localTimeFormat())

        val isNewUser = AddressUtil.getDeliverAddress()?.id.isNullOrBlank()

        tvDeliverDate?.setText(
            HtmlBuilder().apply {
                // Users without a saved address see the "estimated delivery" label, and others see
                // the "fastest delivery" label.
                font(ContextCompat.getColor(context, R.color.cm_s1_8b), if (isNewUser) context.getString(R.string.estimated_delivery) else context.getString(R.string.fatest_delivery))
                append(" ")
                open("b")
                font(ContextCompat.getColor(context, R.color.cm_p2_1e), "$minDater - $maxDater")
                close("b")
            }.build()
        )
        // The date view is made visible only after its text is set.
        tvDeliverDate?.visibility = View.VISIBLE
    }
}
