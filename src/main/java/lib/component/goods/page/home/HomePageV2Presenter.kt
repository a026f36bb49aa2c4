/*
 * Drives the home page screen by loading the page through the model and passing it to the view. It
 * keeps a refreshHome flag that tells callers whether a reload is due. The flag starts true and is
 * cleared once a page arrives. It is set again on a load error, on a LoginEvent with status 0 or,
 * for a new customer, on the first PayEvent with status 0. Every subscription except the pay one
 * goes into mCompositeDisposable, while the pay one is held separately so it can end itself.
 */
package lib.component.goods.page.home

import javax.inject.Inject
import io.reactivex.disposables.Disposable
import lib.base.business.bus.LoginEvent
import lib.base.business.bus.PayEvent
import lib.base.business.utils.LogEventUtils
import lib.base.common.base.CommonSubscriber
import lib.base.common.base.mvp.BasePresenter
import lib.base.common.bus.RxBus
import lib.base.common.di.scope.FragmentScope
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.commom.router.RouterUtils
import lib.commom.router.service.UserInfoService
import lib.common.datasource.entity.news.home.PgPage
import org.json.JSONObject

@FragmentScope
class HomePageV2Presenter @Inject constructor(
    model: HomePageV2Contract.Model,
    view: HomePageV2Contract.View
) : BasePresenter<HomePageV2Contract.Model, HomePageV2Contract.View>(
    model,
    view
) {

    private var payEventDisposable: Disposable? = null

    private var mUserInfoService: UserInfoService? = RouterUtils
        .getInstance()
        .navigation(UserInfoService::class.java)

    var refreshHome = true

    override fun init() {
        super.init()

        // This subscription lives as long as the presenter, so each successful login marks the
        // page stale again.
        RxBus.getDefault().toFlowable(LoginEvent::class.java)
                ?.compose(SchedulerUtils.applySchedulers())!!
                .filter { event -> event.status == 0 }
                .subscribe { event ->
                    LogEventUtils.network("getHomePageV2 on login")
                    refreshHome = true
                }.addTo(mCompositeDisposable)

        // The pay listener is attached only if the user counts as a new customer when init runs.
        if (mUserInfoService?.isNewCustomer() == true) {
            payEventDisposable = RxBus.getDefault().toFlowable(PayEvent::class.java)
                ?.compose(SchedulerUtils.applySchedulers())!!
                .filter { event -> event.status == 0 }
                .subscribe { event ->
                    refreshHome = true
                    // It disposes itself after the first successful pay event, so it can mark the
                    // page stale at most once.
                    payEventDisposable?.dispose()
                    payEventDisposable = null
                }
        }
    }

    fun getHomePageV2() {
        val subscriber = mModel?.homePage
            ?.compose(SchedulerUtils.applySchedulers())
            ?.subscribeWith(object : CommonSubscriber<PgPage>(mView) {

                override fun onComplete() {
                    super.onComplete()
                    mView?.hideLoading()
                }

                override fun onNext(t: PgPage) {
                    // Cleared before showing the page, so callers can skip reloading until an
                    // event or an error marks the page stale.
                    refreshHome = false
                    LogEventUtils.network("getHomePageV2 page success")
                    mView?.showHomePage(t)
                    mView?.showPageContent()
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    refreshHome = true
                    LogEventUtils.postException(t)
                    mView?.hideLoading()
                }
            })

        subscriber.addTo(mCompositeDisposable)

    }

    fun log_pull_to_refresh_activity_page() {
        LogEventUtils.getInstance().log(
            JSONObject().apply {
                put("event", "pull_to_refresh_activity_page")
                put("activity_page_id", "")
            }
        )
    }

    fun log_search_icon_click() {
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "search_icon_click")
            put("app_event", "search_icon_click")
        })
    }

    override fun onDestroy() {
        // Disposed here because it is not in mCompositeDisposable.
        payEventDisposable?.dispose()
        payEventDisposable = null
        super.onDestroy()
    }
}
