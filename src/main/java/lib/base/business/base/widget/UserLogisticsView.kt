/*
 * Shows the logged-in user's order packages in a vertical banner that the user cannot swipe. When
 * the hosting activity resumes, the view refreshes: it clears its subscriptions and the shared
 * pendingInfos list, then requests the "Pending" order group. Each response is filtered into
 * PendingInfo items on the io scheduler and appended to the list on the main thread. After the
 * Pending step, a "Shipping" request follows, and only its result reaches the listener and the
 * banner. Pausing the activity stops the banner, and destroying it disposes every request.
 */
package lib.base.business.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.youth.banner.Banner
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import lib.base.business.R
import lib.base.business.base.adapter.PackBannerAdapter
import lib.base.business.utils.TimeUtils
import lib.base.business.utils.utc2Long
import lib.base.business.utils.scheme.IntentUtils
import lib.base.business.utils.scheme.SchemeAddress
import lib.base.common.base.CommonSubscriber
import lib.base.common.utils.LogUtils
import io.reactivex.Flowable
import lib.base.common.utils.addTo
import lib.base.common.utils.obj2Json
import lib.commom.router.RouterUtils
import lib.commom.router.service.UserInfoService
import lib.common.datasource.entity.old.user.PendingInfo
import io.reactivex.schedulers.Schedulers

/**
 * Lifecycle hooks are registered only when the context is an AppCompatActivity. In any other
 * context nothing loads unless getUserLogistics is called directly.
 */
class UserLogisticsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr),
    LifecycleObserver {
    /**
     * Clearing it on refresh cancels requests still in flight. Once it is disposed on destroy, any
     * later subscription added to it is disposed at once.
     */
    private val mCompositeDisposable = CompositeDisposable()
    private var mBannerPack: Banner<PendingInfo, PackBannerAdapter>? = null
    /**
     * Starts at -1 because the request pre-increments it, so the first page sent is 0.
     */
    var pageNo = -1
    var listener: OnUserLogisticsGetListener? = null
    /**
     * Collects the Pending and Shipping results. The same list instance goes to both the listener
     * and the banner.
     */
    val pendingInfos = arrayListOf<PendingInfo>()

    interface OnUserLogisticsGetListener {
        fun onLogisticsShow(pendingInfos: ArrayList<PendingInfo>)
    }

    init {
        if (context is AppCompatActivity) {
            context.lifecycle.addObserver(this)
        }

        val view = LayoutInflater.from(context)
            .inflate(R.layout.view_user_logistics, this, false)
        mBannerPack = view.findViewById(R.id.banner_user_logistics)
        val packBannerAdapter = PackBannerAdapter(context, arrayListOf())
        // With user input disabled, the banner only moves on its own.
        mBannerPack?.setAdapter(packBannerAdapter)?.setOrientation(Banner.VERTICAL)?.setUserInputEnabled(false)
        addView(view)
    }

    /**
     * Refreshes only for a logged-in user, so a logged-out user keeps the cleared or previous
     * banner.
     */
    private fun getUserLogistics() {
        if (RouterUtils.instance.navigation(UserInfoService::class.java).isLogin()) {
            getUserLogistics(true)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        mCompositeDisposable.dispose()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        mBannerPack?.stop()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        getUserLogistics()
    }

    fun showLogistics(pendingInfos: ArrayList<PendingInfo>) {
        LogUtils.e("UserLogistics pendingInfos ${pendingInfos.size}= ${pendingInfos.obj2Json()}")
        // An empty list leaves the banner as it is, which after a refresh is empty.
        if (pendingInfos.size > 0) {
            mBannerPack?.stop()
            mBannerPack?.setDatas(pendingInfos)
            mBannerPack?.setOnBannerListener { data, _ ->
                if (data is PendingInfo) {
                    LogUtils.e("Banner order = ${data.orderId}")
                    // The click path is built from the clicked item's order id and package id.
                    IntentUtils.jump("${SchemeAddress.SCHEME}logistics/${data.orderId}/${data.packageId}")?.navigation()
                }
            }
        }
    }

    fun getUserLogistics(isRefresh: Boolean = false, group: String = "Pending") {
        if (isRefresh) {
            mCompositeDisposable.clear()
            pendingInfos.clear()
            mBannerPack?.adapter?.setDatas(pendingInfos)
            mBannerPack?.adapter?.notifyDataSetChanged()
            pageNo = -1
        }
        // The Pending request has already moved pageNo to 0, so this reset makes Shipping also ask
        // for page 0.
        if (group == "Shipping") {
            pageNo = -1
        }
        RouterUtils.instance.navigation(UserInfoService::class.java).getUserOrderList(++pageNo, group)
            .subscribeOn(Schedulers.io()).flatMap {
                LogUtils.e("UserLogistics = ${it.obj2Json()}")
                val infos = arrayListOf<PendingInfo>()
                // A package is kept only if it has at least one entry and one history event and
                // its status is not CanceledAfterPaid. 432000 seconds is the delivered window, so
                // a package whose last event was at 1,000,000 s is kept until now passes 1,432,000
                // s.
                it.orders?.forEach { order ->
                    order.packages?.forEach { op ->
                        // Packages delivered more than five days ago are skipped
                        if (op.entries?.size ?: 0 > 0 && op.historyV2?.size ?: 0 > 0 &&
                            op.statusV2?.code != "CanceledAfterPaid" && !(op.statusV2?.code == "Delivered" && op.historyV2?.lastOrNull()?.time.utc2Long() / 1000 + 432000 < TimeUtils.getNowMills() / 1000)
                        ) {
                            // Each item takes the first entry's image and the latest history
                            // event's text and status. Missing values become empty strings.
                            infos.add(
                                PendingInfo(
                                    op.entries?.get(0)?.item?.primary_image ?: "",
                                    op.historyV2?.lastOrNull()?.translatedText ?: "",
                                    op.historyV2?.lastOrNull()?.orderItemStatusV2?.desc ?: "",
                                    order.id,
                                    op.id
                                )
                            )
                        }
                    }
                }
                // Emits the collected packages, which onNext adds to the shared list on the main thread.
                Flowable.just(infos)
            }.observeOn(AndroidSchedulers.mainThread())?.subscribeWith(
            object : CommonSubscriber<ArrayList<PendingInfo>>(context) {
                override fun onError(e: Throwable) {
                    LogUtils.e("orderApi/list 失败")
                    // Undoes the pre-increment, so the next call asks for the same page again.
                    pageNo--
                }

                override fun onNext(infos: ArrayList<PendingInfo>) {
                    pendingInfos.addAll(infos)
                    // Pending orders are loaded first, then the shipping ones
                    if (group == "Pending")
                        // This call leaves isRefresh false, so the Pending items stay in the list
                        // and the Shipping items are appended after them.
                        getUserLogistics(group = "Shipping")
                    else {
                        // The listener receives the live list, which the next refresh clears.
                        listener?.onLogisticsShow(pendingInfos)
                        showLogistics(pendingInfos)
                    }
                }
            }
        ).addTo(mCompositeDisposable)
    }
}
