/*
 * Loads the user main page's data from the model and hands each result to the view. Every request
 * is run through a scheduler setup, either applySchedulers or explicit io and main threads, and
 * its subscription is added to mCompositeDisposable through addTo or addSubscribe. Only the
 * recommendation feed keeps state between calls: the scroll cursor curScrollId. The two logging
 * methods build JSON events for LogEventUtils and touch neither the model nor the view.
 */
package lib.component.user.page

import javax.inject.Inject
import lib.base.business.utils.LogEventUtils
import lib.base.business.utils.language.RegionManageUtil
import lib.base.common.base.CommonSubscriber
import lib.base.common.base.mvp.BasePresenter
import lib.base.common.di.scope.FragmentScope
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.base.common.utils.obj2Json
import lib.common.datasource.entity.news.item.RecommendItemResult
import lib.common.datasource.entity.news.user.UserCheckInfo
import lib.common.datasource.entity.old.user.InstaUser
import lib.common.datasource.entity.old.user.UserOrderCount
import lib.common.datasource.entity.old.user.UserWallet
import lib.component.user.UserManager
import org.json.JSONObject

@FragmentScope
class UserMainPresenter @Inject constructor(model: UserMainContract.Model, view: UserMainContract.View) :
    BasePresenter<UserMainContract.Model, UserMainContract.View>(model, view) {

    /**
     * Paging cursor sent with each recommendation request. The empty string asks for the first
     * page, and the cursor is replaced by the scroll_id of each successful response.
     */
    private var curScrollId = ""
    /**
     * Pass isReFresh = true to restart paging from the first page. Otherwise the request continues
     * from the last cursor: after a response with scroll_id "abc", the next call sends "abc", and
     * a refresh call sends "" again.
     */
    fun getItemendlessRecommend(isReFresh: Boolean = false) {
        if (isReFresh) {
            curScrollId = ""
        }
        mModel?.getItemendlessRecommend(curScrollId)?.apply {
            this.compose(SchedulerUtils.applySchedulers())?.apply {
                subscribeWith(object : CommonSubscriber<RecommendItemResult>(mView) {
                    // A failure leaves curScrollId unchanged, so calling again asks for the same
                    // page.
                    override fun onError(e: Throwable) {
                        mView?.hideLoading()
                        mView?.onLoadMoreFail(e.message)
                    }

                    override fun onNext(detail: RecommendItemResult) {
                        mView?.hideLoading()
                        // Forwards the caller's isReFresh flag together with the server's
                        // is_refresh and is_load_more_end flags, so the view gets both the request
                        // type and the paging state.
                        mView?.loadMoreAssociatedItems(detail.blocks, isReFresh, detail.is_refresh, detail.is_load_more_end)
                        // A null scroll_id becomes "", so the next non-refresh call starts again
                        // from the first page.
                        curScrollId = detail.scroll_id ?: ""

                    }

                })?.addTo(mCompositeDisposable)
            }
        }
    }


    fun getUserCheckInfo() {
        // Logs the response as JSON before showing it; errors fall through to CommonSubscriber's
        // default handling.
        mModel?.userCheckInfo()
            ?.compose(SchedulerUtils.applySchedulers())
            ?.subscribeWith(object : CommonSubscriber<UserCheckInfo>(mView) {
                override fun onNext(data: UserCheckInfo) {
                    LogUtils.e("userCheckInfo " + data.obj2Json())
                    mView?.showUserCheckInfo(data)
                }
            })?.addTo(mCompositeDisposable)
    }

    fun getUserCoupons() {
        // number of available coupons that belong to the current region
        var countryCoupons = 0
        // Counts coupons whose region equals RegionManageUtil.regionSP.region_code. The loop runs
        // on the io thread inside flatMap, and the count reaches the view on the main thread. For
        // example, three available coupons with regions current, current and other show 2. The
        // counter is local to each call, so it starts at zero every time.
        addSubscribe(mModel?.userCoupons()?.subscribeOn(io.reactivex.schedulers.Schedulers.io())?.flatMap {
            LogUtils.e("userCoupons = " + it.available_coupons?.size)
            // A null or empty list skips the loop, and 0 is still emitted.
            it.available_coupons?.takeIf {
                it.isNotEmpty()
            }?.forEach { coupon ->
                if (coupon.region == RegionManageUtil.regionSP.region_code) {
                    countryCoupons++
                }
            }
            // Wraps the finished count in a stream so that flatMap can continue the chain.
            SchedulerUtils.createData(countryCoupons)
        }?.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())?.subscribeWith(object : CommonSubscriber<Any>(mView) {
            override fun onComplete() {
                super.onComplete()
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }

            // The subscriber is typed Any, so the value is cast back to Int and passed to the Int
            // overload below.
            override fun onNext(t: Any) {
                onNext(t as Int)
            }

            fun onNext(data: Int) {
                mView?.showUserCoupons(data)
            }
        }))
    }

    fun getUserInsta() {
        // Requests Insta user data for a fixed id and shows it; errors get the default handling.
        addSubscribe(mModel?.userInsta(1329357)
            ?.compose(SchedulerUtils.applySchedulers())
            ?.subscribeWith(object : CommonSubscriber<InstaUser>(mView) {
                override fun onComplete() {
                    super.onComplete()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }

                override fun onNext(data: InstaUser) {
                    mView?.showUserInsta(data)
                }
            }))
    }

    fun getUserOrder() {
        // Loads the user's order counts and shows them.
        addSubscribe(mModel?.userOrderCount()
            ?.compose(SchedulerUtils.applySchedulers())
            ?.subscribeWith(object : CommonSubscriber<UserOrderCount>(mView) {
                override fun onComplete() {
                    super.onComplete()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }

                override fun onNext(data: UserOrderCount) {
                    LogUtils.e("userOrder 成功")
                    mView?.showUserOrder(data)
                }
            }))
    }

    fun getUserWallet() {
        addSubscribe(mModel?.userWallet()
            ?.compose(SchedulerUtils.applySchedulers())
            ?.subscribeWith(object : CommonSubscriber<UserWallet>(mView) {
                override fun onComplete() {
                    super.onComplete()
                }

                override fun onError(e: Throwable) {
                    // The failure message is logged before the default error handling runs.
                    LogUtils.e("rebate/mywallet  失败 = " + e.message)
                    super.onError(e)

                }

                override fun onNext(data: UserWallet) {
                    // Logs the wallet response as JSON before showing it.
                    LogUtils.e("userCheckInfo2 " + data.obj2Json())
                    mView?.showUserWallet(data)
                }
            }))
    }

    /**
     * Returns nothing. It calls showUserInfo only when UserManager holds user info; otherwise the
     * view is not called at all.
     */
    fun isLogin() {
        UserManager.getInstance().userInfo?.let {
            mView?.showUserInfo(it)
        }
    }

    fun log_cm_checkin_click() {
        // Sends the same name under both "event" and "app_event".
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "cm_checkin_click")
            put("app_event", "cm_checkin_click")
        })
    }

    fun log_logistic_view(source: String = "") {
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "cm_logistic_view")
            put("app_event", "cm_logistic_view")
            // An empty string is sent when no source is given.
            put("logistic_source", source)
        })
    }
}
