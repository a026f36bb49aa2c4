/*
 * Runs a paged item search and a scroll-id-paged "you may like" list, keeping the query, filters,
 * sort direction, page number and scroll id as shared state between calls. processParams or
 * updateFilters must set the query and filters first. After that, getSearchSearch(true) or
 * getSearchSearch(sort, ascending) restarts at page 0, logs the search and also fetches the search
 * options. Later calls to getSearchSearch() fetch the following pages. getYouMayLike pages
 * separately, using the scroll id the server returns.
 */
package lib.component.goods.page.search.result

import android.content.Intent

import javax.inject.Inject

import lib.base.business.utils.LogEventUtils
import lib.base.common.base.CommonSubscriber
import lib.base.common.base.mvp.BasePresenter
import lib.base.common.di.scope.ActivityScope
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.base.common.utils.json2Obj
import lib.common.datasource.entity.news.item.RecommendItemResult
import lib.common.datasource.entity.news.search.SearchQuery
import lib.common.datasource.entity.old.goods.Filters
import lib.common.datasource.entity.old.goods.SearchOpt
import lib.component.goods.base.widget.SearchFilterView
import lib.component.goods.page.search.SearchResultContract

import org.json.JSONArray
import org.json.JSONObject

@ActivityScope
class SearchResultPresenter @Inject constructor(model: SearchResultContract.Model,
                                                view: SearchResultContract.View)
    : BasePresenter<SearchResultContract.Model, SearchResultContract.View>(model, view){
    /**
     * Starts at -1 because every request pre-increments it, so the first request asks for page 0.
     */
    private var pageNo = -1
    private var curQuery = ""
    private var curFilters: Filters? = null
    private var curSort = SearchFilterView.SORTFIELD_TOP
    private var curAscending = true
    /**
     * An empty value requests the first page; after each success it holds the server's next
     * scroll_id.
     */
    private var curScrollId = ""
    val curFilter: Filters? get() = curFilters

    //获取搜索类型选择参数
    private fun getSearchOptions(){
        // The options request always uses page 0, descending order and the top sort, whatever
        // curSort and curAscending hold. It is tagged "SEARCH_OPTIONS" rather than "ITEMS".
        val disposable = mModel?.getSearchSearch(0,curQuery,curFilters,false,SearchFilterView.SORTFIELD_TOP, "SEARCH_OPTIONS")?.compose(SchedulerUtils.applySchedulers())
        ?.subscribeWith(object :CommonSubscriber<SearchQuery>(mView){
            override fun onError(e: Throwable) {
                super.onError(e)
                // On failure the view still receives null, so it can clear or hide its options UI.
                mView?.showSearchOptions(null)
            }
            override fun onNext(searchQuery: SearchQuery) {
                mView?.showSearchOptions(searchQuery)
            }
        })
        addSubscribe(disposable)
    }

    /**
     * With query "shoes", key "malls" and value "7", this returns
     * {"queryString":"shoes","filters":"malls:7"}. If either argument is null, the filters key is
     * left out.
     */
    fun getSearchPageSource(filterKey: String? = null, filterValue: String? = null): String {
        val json = JSONObject()
        json.put("queryString", curQuery)
        if(filterKey != null && filterValue != null){
            json.put("filters", "$filterKey:$filterValue")
        }
        return json.toString()
    }

    fun getSearchSearch(sort: String, ascending: Boolean){
        curSort = sort
        curAscending = ascending
        getSearchSearch(true)
    }

    fun getYouMayLike(isReFresh: Boolean = false){
        // A refresh starts the list again from its first page.
        if (isReFresh) curScrollId = ""
        val disposable = mModel?.getYouMayLike(curScrollId)?.compose(SchedulerUtils.applySchedulers())?.subscribeWith(object : CommonSubscriber<RecommendItemResult>(mView) {
            override fun onError(e: Throwable) {
                // This handler does not call super.onError, unlike the other subscribers here.
                // curScrollId is left unchanged, so a retry asks for the same page again.
                mView?.onLoadMoreFail()
            }

            override fun onNext(detail: RecommendItemResult) {
                mView?.loadMoreAssociatedItems(detail.blocks, detail.is_refresh, detail.is_load_more_end)
                // If the response has no scroll_id, the next call starts from the first page
                // again.
                curScrollId = detail.scroll_id ?: ""
            }
        })
        disposable.addTo(mCompositeDisposable)
    }

    fun log_pageload(){
        val event = JSONObject()
        event.put("event", "pageload")
        event.put("app_event", "pageload")
        event.put("fb_page_type", "product_group")
        event.put("page_type", "product_search")
        event.put("page", pageNo)
        LogEventUtils.getInstance().log(event)
    }

    fun log_search(){
        val event = JSONObject()
        event.put("event", "search")
        event.put("app_event", "cm_search")

        val json = JSONObject()
        // Each later non-empty list overwrites the earlier one, and only its first entry is used,
        // so the priority is rule_ids > taobao_shop_ids > malls > categories. For example, with
        // categories [3] and malls [9], the result is "malls:9".
        var filter = curFilters?.categories?.firstOrNull()?.let { "categories:" + it.value } ?: ""
        curFilters?.malls?.firstOrNull()?.let { filter = "malls:" + it.value }
        curFilters?.taobao_shop_ids?.firstOrNull()?.let { filter = "taobaoShopIds:" + it.value }
        curFilters?.rule_ids?.firstOrNull()?.let { filter = "ruleIds:" + it.value }
        json.put("queryString", curQuery)
        json.put("filters", filter)
        event.put("query_string", json.toString())
        LogEventUtils.getInstance().log(event)
    }

    /**
     * 处理intent由上一页面过来的参数
     * 默认option
     */
    fun processParams(intent: Intent, paramObject: String?){
        var query = ""
        var filters: Filters? = null
        // When paramObject is present, the searchOpt of the first array element wins and the
        // intent extras are skipped. If that element has no searchOpt, the code falls through to
        // the extras.
        if(!paramObject.isNullOrBlank()) {
            JSONArray(paramObject)[0]?.let {
                (it as JSONObject).optJSONObject("searchOpt")?.toString()?.let {
                    val opt = it.json2Obj(SearchOpt::class.java)
                    opt?.query?.let {
                        query = it
                    }
                    // When the option has no query, curQuery becomes "".
                    updateFilters(query, opt?.filters)
                    return
                }
            }
        }
        val defaultQuery = intent.getStringExtra("intent_search_query")
        if(defaultQuery != null)
            query = defaultQuery
        val defaultFilters = intent.getParcelableExtra<Filters>("intent_search_filters")
        if(defaultFilters != null)
            filters = defaultFilters

        // If the extras are missing, the query becomes "" and the filters become null.
        updateFilters(query, filters)
    }

    /**
     * The defaults keep the current values, so a caller can change just one of the two.
     */
    fun updateFilters(query: String = curQuery, filters: Filters? = curFilters){
        curQuery = query
        curFilters = filters
    }

    fun getSearchSearch(isReFresh: Boolean = false){
        if(isReFresh) {
            mView?.showLoading()
            // Resetting to -1 makes the pre-increment below request page 0.
            pageNo = -1
            log_search()
        }
        val disposable = mModel?.getSearchSearch(++pageNo,curQuery,curFilters,curAscending,curSort, "ITEMS")
                ?.compose(SchedulerUtils.applySchedulers())
                ?.subscribeWith(object : CommonSubscriber<SearchQuery>(mView) {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // This undoes the earlier increment, so the next load-more retries the
                        // same page.
                        pageNo --
                        mView?.hideLoading()
                        mView?.onLoadMoreFail()
                    }

                    override fun onNext(searchQuery: SearchQuery) {
                        log_pageload()
                        mView?.hideLoading()
                        mView?.showSearchFilter(searchQuery.current_search)
                        if(isReFresh){
                            mView?.showSearchHeaderInfo(searchQuery)
                        }

                        // total_hits is a string; a missing or non-numeric value counts as 0,
                        // which shows the no-result state and stops here.
                        if ((searchQuery.total_hits?.toIntOrNull() ?: 0) <= 0) {
                            mView?.noSearchResult()
                            return
                        }

                        val total = searchQuery.total_hits?.toIntOrNull() ?: 0
                        // An empty list is turned into null, so both cases go to the else branch.
                        val item = searchQuery.recommend_items?.let { if(it.isEmpty()) null else it }
                        if (!item.isNullOrEmpty() && mView != null) {
                            mView?.showSearchResult(item, isReFresh, total)
                        } else {
                            LogUtils.log("getSearchSearch item is null")
                            // No items on a refresh means there are no results at all; on a later
                            // page it means the list has ended.
                            if (isReFresh) {
                                mView?.noSearchResult()
                            } else {
                                mView?.onLoadMoreEnd()
                            }
                        }
                    }
                })
        addSubscribe(disposable)

        //获取搜索条件,并展示
        if(isReFresh){
            // The options are fetched only on a refresh, after the item request has already
            // started.
            getSearchOptions()
        }
    }
}
