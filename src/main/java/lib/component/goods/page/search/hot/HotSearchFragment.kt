/*
 * Shows hot searches and the stored search history as wrapping rows of tag views, each of which
 * starts a search. initData logs the open event and requests hot searches, which the presenter
 * delivers to showHotSearch. The history is rebuilt from SearchUtils on every onResume, so changes
 * made on other screens appear when the user comes back. Tags of both kinds share one click rule.
 * If the host SearchGoodsActivity was started for a result by SearchResultActivity, the search
 * goes back as result code 200 and the activity finishes. Otherwise the router opens
 * /groupsearch/search.
 */
package lib.component.goods.page.search.hot

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.flexbox.FlexboxLayout
import app.di.AppComponent
import app.di2.HotSearchDaggerComponent
import kotlinx.android.synthetic.main.goods_fragment_hot_search.*
import lib.base.business.base.BusinessMvpFragment
import lib.base.business.base.dialog.CMPopup
import lib.base.business.utils.search.SearchUtils
import lib.base.common.utils.compatStyle
import lib.base.common.utils.dp
import lib.base.common.utils.setSingleClickListener
import lib.commom.router.RouterUtils
import lib.common.datasource.entity.news.search.HotSearch
import lib.component.goods.R
import lib.component.goods.page.search.HotSearchContract
import lib.component.goods.page.search.HotSearchModule
import lib.component.goods.page.search.result.SearchResultActivity
import lib.component.goods.page.search.search.SearchGoodsActivity
import com.lxj.xpopup.XPopup

/**
 * 热搜页面
 */
@Route(path = "/search/hot")
class HotSearchFragment : BusinessMvpFragment<HotSearchPresenter>(), HotSearchContract.View {

    override fun getLayoutId(): Int = R.layout.goods_fragment_hot_search

    /**
     * The open event is logged before the hot-search request is sent.
     */
    override fun initData() {
        mPresenter.log_open_search_suggest()
        mPresenter.getHotSearch()
    }

    /**
     * This runs on every resume, and showSearchHistory clears its container first, so repeated
     * calls do not duplicate tags.
     */
    override fun onResume() {
        super.onResume()
        showSearchHistory()
    }

    override fun setupFragmentComponent(appComponent: AppComponent) {
        HotSearchDaggerComponent
            .builder()
            .appComponent(appComponent)
            .hotSearchModule(HotSearchModule(this))
            .build()
            .inject(this)
    }

    override fun showHotSearch(hotSearch: HotSearch) {
        // A null or empty list hides both the label and the container and adds no tags.
        if (hotSearch.entries.isNullOrEmpty()) {
            label_goods_hot_search.visibility = View.GONE
            constraint_hot_search.visibility = View.GONE
            return
        } else {
            label_goods_hot_search.visibility = View.VISIBLE
            constraint_hot_search.visibility = View.VISIBLE
        }

        hotSearch.entries?.run {
            if (size > 0) {
                // Tags get 16dp of horizontal padding and 8dp of vertical padding. The 4dp margins
                // on every side leave 8dp between neighbouring tags.
                val padding8 = 8f.dp()
                val padding4 = 4f.dp()
                // Blank entries are skipped but still use up an index, so each id stays tied to
                // the entry's list position. For example, entry 2 gets goods_hot_search_tag + 2
                // even when entry 1 was skipped.
                for ((index, hotSearchItem) in withIndex()) {
                    if (hotSearchItem.search_text.isNullOrBlank()) {
                        continue
                    }
                    val tag = TextView(mContext)
                    tag.id = R.id.goods_hot_search_tag + index
                    tag.text = hotSearchItem.search_text
                    tag.setPadding(padding8 * 2, padding8, padding8 * 2, padding8)
                    tag.compatStyle(R.style.CommonTextStyle14)
                    // Only an explicit true gets the emphasized style; false and null both get the
                    // plain style.
                    if (hotSearchItem.emphasize == true) {
                        tag.setBackgroundResource(R.drawable.shape_background_emphasize)
                        tag.setTextColor(ContextCompat.getColor(mContext, R.color.cm_theme))
                    } else {
                        tag.setBackgroundResource(R.drawable.shape_background_f7_corner16)
                        tag.setTextColor(ContextCompat.getColor(mContext, R.color.cm_p3_4c))
                    }
                    val layoutParams = FlexboxLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    layoutParams.setMargins(padding4, padding4, padding4, padding4)
                    tag.layoutParams = layoutParams
                    constraint_hot_search.addView(tag)
                    tag.setSingleClickListener {
                        // callingActivity is non-null only when this activity was started for a
                        // result. Its class name must also match SearchResultActivity for the
                        // search to be returned to that caller instead of opening a new page.
                        if (mActivity is SearchGoodsActivity && (mActivity as SearchGoodsActivity).run {
                                callingActivity != null && callingActivity!!.className == SearchResultActivity::class.java.canonicalName
                            }) {
                            val intent = Intent(mActivity, SearchResultActivity::class.java)
                            // Query and filters are added only when present, so an item without
                            // search_opt returns an intent with neither extra.
                            hotSearchItem.search_opt?.query?.run {
                                intent.putExtra("intent_search_query", this)
                            }
                            hotSearchItem.search_opt?.filters?.run {
                                intent.putExtra("intent_search_filters", this)
                            }
                            // The caller receives code 200 along with the extras set above;
                            // finishing then returns control to it.
                            mActivity.setResult(200, intent)
                            mActivity.finish()
                        } else {
                            // Otherwise a new search page opens through the router, carrying the
                            // same optional query and filters.
                            val postcard = RouterUtils.instance.build("/groupsearch/search")
                            hotSearchItem.search_opt?.query?.run {
                                postcard.withString("intent_search_query", this)
                            }
                            hotSearchItem.search_opt?.filters?.run {
                                postcard.withParcelable("intent_search_filters", this)
                            }
                            postcard.navigation()
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears the old tags before rebuilding them. A null or empty history hides the label, the
     * clear button and the container.
     */
    private fun showSearchHistory() {
        constraint_history.removeAllViews()
        val histories = SearchUtils.getSearchHistories()
        if (histories == null || histories.isEmpty()) {
            label_goods_history.visibility = View.GONE
            btn_goods_clean_history.visibility = View.GONE
            constraint_history.visibility = View.GONE
            return
        } else {
            label_goods_history.visibility = View.VISIBLE
            btn_goods_clean_history.visibility = View.VISIBLE
            constraint_history.visibility = View.VISIBLE
        }
        // The listener is set again on each call and replaces the previous one. Confirming clears
        // the stored history and calls this method again, which takes the empty branch and hides
        // the whole section.
        btn_goods_clean_history.setSingleClickListener {
            XPopup.Builder(mContext)
                .asCustom(
                    CMPopup(
                        context = mContext,
                        title = "",
                        content = getString(R.string.search_clearhistory_title),
                        cancelTxt = getString(R.string.search_clearhistory_cancel_title),
                        confirmTxt = getString(R.string.search_clearhistory_sure_title),
                        onConfirm = {
                            SearchUtils.clearSearchHistories()
                            showSearchHistory()
                        }
                    )
                ).show()
        }
        val padding8 = 8f.dp()
        val padding4 = 4f.dp()
        // History entries are plain strings, used both as the tag text and as the query. Unlike
        // hot searches, they are not checked for blanks and carry no filters.
        for ((index, hotSearch) in histories.withIndex()) {
            val tag = TextView(mContext)
            tag.id = R.id.goods_history_search_tag + index
            tag.text = hotSearch
            tag.setPadding(padding8 * 2, padding8, padding8 * 2, padding8)
            tag.setBackgroundResource(R.drawable.shape_background_f7_corner16)
            tag.compatStyle(R.style.CommonTextStyle14)
            tag.setTextColor(ContextCompat.getColor(mContext, R.color.cm_p3_4c))
            val layoutParams = FlexboxLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams.setMargins(padding4, padding4, padding4, padding4)
            tag.layoutParams = layoutParams
            constraint_history.addView(tag)
            tag.setSingleClickListener {
                if (mActivity is SearchGoodsActivity && (mActivity as SearchGoodsActivity).run {
                        callingActivity != null && callingActivity!!.className == SearchResultActivity::class.java.canonicalName
                    }) {
                    val intent = Intent(mActivity, SearchResultActivity::class.java)
                    // Only the query extra is sent back; a history tag has no filters to return.
                    intent.putExtra("intent_search_query", hotSearch)
                    mActivity.setResult(200, intent)
                    mActivity.finish()
                } else {
                    RouterUtils.instance.build("/groupsearch/search")
                        .withString("intent_search_query", hotSearch)
                        .navigation()
                }
            }
        }
    }
}
