/*
 * Loads the children of one banner and reports a page-load analytics event for it. Callers first
 * store the banner id, optional ctm, node id and page source through the setters.
 * getBannerActivitiesAndNew then starts the request. BannerChildrenSubscriber passes the returned
 * banner to the view and logs it with those stored values.
 */
package lib.component.goods.page.home.bannerlist

import javax.inject.Inject
import lib.base.business.utils.LogEventUtils
import lib.base.common.base.CommonSubscriber
import lib.base.common.base.mvp.BasePresenter
import lib.base.common.di.scope.ActivityScope
import lib.base.common.http.ApiException
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.common.datasource.entity.news.home.CMBanner
import lib.common.datasource.entity.news.home.CMBannerChildren
import lib.component.goods.page.home.BannerListContract
import org.json.JSONObject

@ActivityScope
class BannerListPresenter @Inject constructor(
    model: BannerListContract.Model,
    view: BannerListContract.View
) :
    BasePresenter<BannerListContract.Model, BannerListContract.View>(model, view) {


    private var curBannerId: String? = null
    private var curCtm: String? = null

    //数据分析
    private var curNodeId: String? = null
    private var curPageSource: String? = null

    /**
     * Returns false when no id was set or the stored id is blank, so the caller knows nothing was
     * requested. Otherwise it subscribes and returns true. The subscription joins
     * mCompositeDisposable, so it is disposed together with the presenter.
     */
    fun getBannerActivitiesAndNew(): Boolean {
        curBannerId?.let {
            val isNotBlank = it.isNotBlank()
            var id: String? = it
            if (!isNotBlank) {
                id = null
            }
            if (id != null) {
                mModel?.getBannerChildren(id)
                    ?.compose(SchedulerUtils.applySchedulers())
                    ?.subscribeWith(BannerChildrenSubscriber(mView))
                    .addTo(mCompositeDisposable)
                return true
            }
        }
        return false
    }

    private inner class BannerChildrenSubscriber(view: BannerListContract.View?) :
        CommonSubscriber<CMBannerChildren>(view) {

        override fun onComplete() {
            super.onComplete()
            mView?.hideLoading()
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            mView?.hideLoading()
        }

        /**
         * A response without a banner is routed through onError with an ApiException. It therefore
         * ends with hideLoading like a failed request, and it is also written to the network log.
         */
        override fun onNext(result: CMBannerChildren) {
            if (result.banner?.let {
                    mView?.showBannerChildren(it)
                    log_pageload(it)
                    mView?.showPageContent()
                } == null) {
                onError(ApiException("Banner is null"))
                LogEventUtils.network("Banner is null")
            }
        }
    }

    /**
     * banner_id keeps only the text before the first dash, so "42-7" gives "42" and an id without
     * a dash is sent whole. node_id is always present, as an empty string when unset, while ctm
     * and page_source are left out when null or blank.
     */
    fun log_pageload(searchBanner: CMBanner) {
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "pageload")
            put("app_event", "pageload")
            put("fb_page_type", "product_group")
            put("page_type", "elements")
            put("banner_id", searchBanner.id.split("-").getOrNull(0))
            put("banner_type", searchBanner.container)
            put("node_id", curNodeId ?: "")
            curCtm?.takeIf { it.isNotBlank() }?.let { put("ctm", it) }

            curPageSource?.takeIf { it.isNotBlank() }?.let {
                put("page_source", it)
            }
        })
    }

    /**
     * ctm is overwritten on every call, so omitting it clears any value stored earlier.
     */
    fun setBannerId(id: String, ctm: String? = null) {
        curBannerId = id
        curCtm = ctm
    }

    fun setNodeId(nodeId: String?) {
        curNodeId = nodeId
    }

    fun setPageSource(pageSource: String?) {
        curPageSource = pageSource
    }

}
