/*
 * Drives a pangu screen by loading either the home page or a chosen pangu page, plus banner
 * activities, banner items and recommendation pages, and passes each result to the view. Callers
 * set state first: setCurPgPageId picks the page and its flags for refreshPage, and
 * setEndlessBannerId picks the banner used by the banner calls. curScrollId is one paging cursor
 * shared by getBannerItems and getYouMayLike, so switching between them carries the cursor over.
 * reset clears the cursor and the banner id but leaves the page id. Every subscription is tied to
 * the presenter's composite disposable.
 */
package lib.component.goods.page.pangu

import io.reactivex.Flowable
import javax.inject.Inject
import kotlin.text.isBlank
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
import lib.common.datasource.entity.news.home.GetPanguPage
import lib.common.datasource.entity.news.home.PgPage
import lib.common.datasource.entity.news.item.RecommendItemResult
import org.json.JSONObject

@FragmentScope
class PanguPresenter @Inject constructor(
    model: PanguContract.Model,
    view: PanguContract.View
) : BasePresenter<PanguContract.Model, PanguContract.View>(model, view) {

    /**
     * Paging cursor. It starts as "" and is replaced after every successful page, becoming ""
     * again when the server sends no scroll_id.
     */
    private var curScrollId: String = ""

    /**
     * Blank means refreshPage loads the home page instead of a pangu page.
     */
    private var curPgPageId: String = ""

    private var endlessBannerId: String = ""

    /**
     * This flag and the next are read only by getPgActivity.
     */
    private var isActivityInner: Boolean = false
    private var isRankingStyle: Boolean = false

    /**
     * 获取横幅关联的活动及其详情
     */
    fun getBannerActivities() {
        // Request errors are swapped for an empty stream, so a failed call just completes and the
        // view gets nothing.
        mModel
                ?.getBannerActivities(endlessBannerId)
                ?.onErrorResumeNext(Flowable.empty())
                ?.compose {
                    // blockingFirst makes the flatMap wait for the filtered activity detail. If
                    // that stream completes without a value, ActivityDetail(isNull = true) is used
                    // instead.
                    it.flatMap { actIds ->
                        val actDetail = CMUtils.getInstance().getFilterActIdsAndDetail(actIds.activity_ids)
                                .blockingFirst(ActivityDetail(isNull = true))

                        // Pairs the ids with their detail so that associatedActivity gets both in
                        // one call.
                        SchedulerUtils.createData(Pair(actIds, actDetail))
                    }
                }
                ?.compose(SchedulerUtils.applySchedulers())
                ?.subscribeWith(object : CommonSubscriber<Pair<ActivityIds, ActivityDetail>>(mView) {

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                    }

                    override fun onNext(data: Pair<ActivityIds, ActivityDetail>) {
                        mView?.associatedActivity(data)
                    }
                })
                .addTo(mCompositeDisposable)
    }

    /**
     * num is passed through unchanged; the default null leaves the count to ListingApiHelper.
     */
    fun getBannerItems(num: Int? = null) {
        mModel
                ?.getBannerItems(endlessBannerId, curScrollId, num)
                ?.compose(SchedulerUtils.applySchedulers())
                ?.subscribeWith(object : CommonSubscriber<RecommendItemResult>(mView){

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        // A failure tells the view to stop its load-more state; the cursor is not
                        // changed.
                        mView?.onLoadMoreFail()
                    }

                    override fun onNext(result: RecommendItemResult) {
                        mView?.loadMoreAssociatedItems(result.blocks, result.is_refresh, result.is_load_more_end)
                        curScrollId = if (result.scroll_id == null) {
                            ""
                        } else {
                            result.scroll_id!!
                        }
                    }

                })
                .let { addSubscribe(it) }
    }

    /**
     * 获取可用的首页数据
     */
    fun getHomePage() {
        // On error the view shows the page error, hides loading and shows the pangu failure, in
        // that order. On success, loading is hidden in onComplete rather than onNext.
        mModel
                ?.getHomePage()
                ?.compose(SchedulerUtils.applySchedulers())
                ?.subscribeWith(object : CommonSubscriber<PgPage>(mView) {
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        mView?.showPageError()
                        mView?.hideLoading()
                        mView?.showPgPageFail()
                    }

                    override fun onNext(result: PgPage) {
                        mView?.showPgPage(result)
                        mView?.showPageContent()
                    }

                    override fun onComplete() {
                        super.onComplete()
                        mView?.hideLoading()
                    }
                })
                .addTo(mCompositeDisposable)
    }

    /**
     * Loads the page chosen by setCurPgPageId. In ranking style, every container tab is marked
     * is_ranking_style before it reaches the view.
     */
    fun getPgActivity() {
        mModel
                ?.getPgPage(curPgPageId, isActivityInner).let {
                    return@let if (isRankingStyle) {
                        it?.map { panguPage ->
                            panguPage.page.containers?.forEach {
                                it.element?.tab?.let { tab ->
                                    tab.is_ranking_style = true
                                }
                            }
                            return@map panguPage
                        }
                    } else {
                        it
                    }
                }
                ?.compose(SchedulerUtils.applySchedulers())
                ?.subscribeWith(object : CommonSubscriber<GetPanguPage>(mView) {
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        mView?.showPageError()
                        mView?.hideLoading()
                        mView?.showPgPageFail()
                    }


                    override fun onNext(result: GetPanguPage) {
                        val page = result.page
                        // showPgPage is called before the null check. With no view it does
                        // nothing, and the code then goes on to the error path.
                        mView?.showPgPage(page)
                        if (mView == null) {
                            // This routes a missing view through the same error handling and also
                            // logs a network event. The view calls inside onError then do nothing.
                            onError(ApiException("GetPanguActivity act is null"))
                            LogEventUtils.network("GetPanguActivity act is null")
                        } else {
                            mView?.showPageContent()
                        }
                    }

                    override fun onComplete() {
                        super.onComplete()
                        mView?.hideLoading()
                    }
                })
                .addTo(mCompositeDisposable)
    }

    /**
     * 获取更多联想商品列表
     */
    fun getYouMayLike() {
        mModel
                ?.getYouMayLike(curScrollId)
                ?.compose(SchedulerUtils.applySchedulers())
                ?.subscribeWith(object : CommonSubscriber<RecommendItemResult>(mView) {
                    // Unlike getBannerItems, this calls the base onError first and logs before
                    // signalling the load-more failure.
                    override fun onError(t: Throwable) {
                        super.onError(t)
                        LogUtils.log("pangu getYouMayLike fail")
                        mView?.onLoadMoreFail()
                    }

                    override fun onNext(result: RecommendItemResult) {
                        mView?.loadMoreAssociatedItems(result.blocks, result.is_refresh, result.is_load_more_end)
                        curScrollId = if (result.scroll_id == null) {
                            ""
                        } else {
                            // The cast is safe here, since the null case is handled just above.
                            result.scroll_id as String
                        }
                    }

                })
                .addTo(mCompositeDisposable)
    }

    /**
     * Logs the refresh event together with the current page id, which is blank while the home page
     * is shown.
     */
    fun log_pull_to_refresh_activity_page() {
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "pull_to_refresh_activity_page")
            put("activity_page_id", curPgPageId)
        })
    }

    fun refreshPage() {
        // The event is logged before loading starts, whichever page is loaded.
        log_pull_to_refresh_activity_page()

        // An id made only of whitespace also counts as blank and leads to the home page.
        if (curPgPageId.isBlank()) {
            getHomePage()
        } else {
            getPgActivity()
        }
    }

    /**
     * The flags default to false, so a call with only an id loads the outer endpoint without
     * ranking style.
     */
    fun setCurPgPageId(id: String, isInner: Boolean = false, isRankingStyle: Boolean = false) {
        curPgPageId = id
        this.isActivityInner = isInner
        this.isRankingStyle = isRankingStyle
        LogEventUtils.network("current pangu page id:${id}")
    }

    /**
     * The page id and its flags are kept, so the next refreshPage loads the same page.
     */
    fun reset() {
        curScrollId = ""
        endlessBannerId = ""
    }

    /**
     * Read by both getBannerActivities and getBannerItems. It stays unchanged until set again or
     * cleared by reset.
     */
    fun setEndlessBannerId(id: String) {
        endlessBannerId = id
    }
}
