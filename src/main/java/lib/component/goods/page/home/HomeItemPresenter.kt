/*
 * Presenter for a home item page that asks the model for banner activity data, banner children,
 * paged banner items and recommendations, moves each stream onto the schedulers from
 * SchedulerUtils, and hands the results to the view. curBannerId selects the banner for the
 * activity and children requests. curEndlessBannerId and curScrollId drive paging: each successful
 * page replaces the scroll cursor, and reset() clears both. Subscriptions are kept in
 * mCompositeDisposable, through addTo or addSubscribe, so they are tied to the presenter's
 * lifetime.
 */
package lib.component.goods.page.home

import io.reactivex.Flowable
import javax.inject.Inject
import lib.base.business.utils.CMUtils
import lib.base.business.utils.LogEventUtils
import lib.base.common.base.CommonSubscriber
import lib.base.common.base.mvp.BasePresenter
import lib.base.common.di.scope.FragmentScope
import lib.base.common.http.ApiException
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.common.datasource.entity.news.ActivityDetail
import lib.common.datasource.entity.news.ActivityIds
import lib.common.datasource.entity.news.home.CMBannerChildren
import lib.common.datasource.entity.news.home.PriceComparisonSyncTime
import lib.common.datasource.entity.news.item.RecommendItemResult

@FragmentScope
class HomeItemPresenter @Inject
constructor(model: HomeItemContract.Model, view: HomeItemContract.View
) : BasePresenter<HomeItemContract.Model, HomeItemContract.View>(
    model, view
) {

    // Paging cursor, where the empty string is the starting value. getBannerItems and
    // getItemendlessRecommend both read and overwrite it, so whichever succeeds last sets the
    // cursor for the next call of either.
    private var curScrollId = ""
    var curBannerId = ""
        set(id) {
            field = id
            // Every assignment is logged, including assignments of an empty id.
            LogEventUtils.network("current banner id:$id")
        }
    var curEndlessBannerId = ""

    fun getBannerActivities() {
        // A failing model request is swallowed: the stream becomes empty and completes without
        // onNext, so the view receives nothing.
        mModel?.getBannerActivities(curBannerId)
            ?.onErrorResumeNext(Flowable.empty<ActivityIds>())
            ?.compose {
                // For each ActivityIds, the stream blocks on the first filtered detail. If that
                // source completes without emitting, blockingFirst returns the fallback detail,
                // whose last argument is true and whose other fields are null.
                it.flatMap { bannerActIds ->
                    // falls back to an empty detail when none is available
                    SchedulerUtils.createData(
                        Pair(
                            bannerActIds,
                            CMUtils.getInstance()
                                .getFilterActIdsAndDetail(bannerActIds.activity_ids)
                                .blockingFirst(
                                    ActivityDetail(
                                        null, null, null, null, null, null, null, null,
                                        null, null, null, null, null, null, null, true
                                    )
                                )
                        )
                    )
                }
            }
            ?.compose(SchedulerUtils.applySchedulers())
            ?.subscribeWith(object : CommonSubscriber<Pair<ActivityIds, ActivityDetail>>(mView) {

                // super.onError is not called, so CommonSubscriber's own error handling is skipped
                // here.
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }

                override fun onNext(obj: Pair<ActivityIds, ActivityDetail>) {
                    // The view receives the id list and its detail together as one pair.
                    mView?.associatedActivity(obj)
                }
            }).addTo(mCompositeDisposable)
    }

    // Loads the next page for curEndlessBannerId from curScrollId. firstPageZero is not read.
    fun getBannerItems(num: Int? = null, firstPageZero: Boolean = false) {

        // num is passed through unchanged, and null is allowed. Each page is handed to the view as
        // a load-more batch together with its refresh and end flags.
        addSubscribe(mModel?.getBannerItems(curEndlessBannerId, curScrollId, num)?.compose(SchedulerUtils.applySchedulers())?.subscribeWith(object : CommonSubscriber<RecommendItemResult>(mView) {

            override fun onError(e: Throwable) {
                super.onError(e)
                LogUtils.log("homeItem getBannerItems fail")
                mView?.onLoadMoreFail()
            }

            override fun onNext(result: RecommendItemResult) {
                mView?.loadMoreAssociatedItems(result.blocks, result.is_refresh, result.is_load_more_end)
                // A null scroll_id stores the empty string, the same value reset() uses.
                curScrollId = result.scroll_id ?: ""
            }
        }))


    }


    // pageSizeFix is not read. The request depends only on curScrollId and ignores both banner
    // ids.
    fun getItemendlessRecommend(pageSizeFix: Boolean = false) {
        addSubscribe(mModel?.getYouMayLike(curScrollId)?.compose(SchedulerUtils.applySchedulers())
            ?.subscribeWith(object : CommonSubscriber<RecommendItemResult>(
                mView
            ) {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    LogUtils.log("homeItem getItemendlessRecommend fail")
                    mView?.onLoadMoreFail()
                }

                override fun onNext(result: RecommendItemResult) {
                    mView?.loadMoreAssociatedItems(
                        result.blocks, result.is_refresh, result.is_load_more_end
                    )
                    curScrollId = result.scroll_id ?: ""
                }
            }))
    }

    fun getBannerChildren() {
        mModel?.getBannerChildren(curBannerId)?.compose(SchedulerUtils.applySchedulers())
            ?.subscribeWith(object : CommonSubscriber<CMBannerChildren>(mView) {

                // Loading is hidden on completion and on error, whichever ends the stream.
                override fun onComplete() {
                    super.onComplete()
                    mView?.hideLoading()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    mView?.hideLoading()

                    mView?.showBannerChildrenFail()
                }

                override fun onNext(result: CMBannerChildren) {
                    // A response without a banner is routed through this subscriber's own onError,
                    // so the view shows the failure state, and then the missing banner is logged.
                    result.banner?.let {
                        mView?.showBannerChildren(it)
                        mView?.showPageContent()
                    } ?: run {
                        onError(ApiException("Banner is null"))
                        LogEventUtils.network("Banner is null")
                    }
                }
            }).addTo(mCompositeDisposable)
    }

    // The caller supplies and owns the subscriber. The presenter only applies schedulers and
    // registers the result for disposal.
    fun getPriceComparisonSyncTime(id: String, subscriber: CommonSubscriber<PriceComparisonSyncTime>) {
        addSubscribe(mModel?.getPriceComparisonSyncTime(id)?.compose(SchedulerUtils.applySchedulers())
            ?.subscribeWith(subscriber))

    }

    // Only the paging state is cleared. curBannerId is kept.
    fun reset() {
        curScrollId = ""
        curEndlessBannerId = ""
    }

    // This overload neither reads nor updates the presenter's ids or cursor. fixTransitInfo is
    // passed in the position the other overload uses for the scroll cursor.
    fun getBannerItems(id: String, fixTransitInfo: String, pageSize: Int?, disposable: CommonSubscriber<RecommendItemResult>) {
        addSubscribe(mModel?.getBannerItems(id, fixTransitInfo, pageSize)?.compose(SchedulerUtils.applySchedulers())
            ?.subscribeWith(disposable))
    }
}
