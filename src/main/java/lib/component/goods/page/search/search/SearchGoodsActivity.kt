/*
 * Runs the goods search entry screen: a search bar, a hot-search fragment, and a list of suggested
 * categories with a category header above it and a search history footer below it. Typing asks the
 * presenter for suggestions, and the presenter's results come back through showSearchSuggest.
 * Submitting a keyword, tapping a suggested category and tapping a history entry all end the same
 * way. If SearchResultActivity started this screen for a result, it returns result code 200 with
 * the query or filters and finishes. Otherwise it routes to "/groupsearch/search". onResume reads
 * curFilters and fills the history views that initData sets up.
 */
package lib.component.goods.page.search.search

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.di.AppComponent
import app.di2.SearchGoodsDaggerComponent
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.listener.OnItemClickListener
import kotlinx.android.synthetic.main.goods_activity_search_goods.*
import kotlinx.android.synthetic.main.goods_view_search_bar.*
import lib.base.business.base.BusinessMvpActivity
import lib.base.business.utils.getInfos
import lib.base.business.utils.gw.GwUtils
import lib.base.business.utils.search.SearchUtils
import lib.base.common.base.SimpleFragment
import lib.base.common.base.widget.TextImageView
import lib.base.common.utils.compatStyle
import lib.base.common.utils.dp
import lib.base.common.utils.setSingleClickListener
import lib.base.common.utils.throttle
import lib.commom.router.RouterUtils
import lib.common.datasource.entity.news.search.Category
import lib.common.datasource.entity.news.search.SearchOptions
import lib.common.datasource.entity.old.goods.Filters
import lib.component.goods.R
import lib.component.goods.page.search.SearchGoodsContract
import lib.component.goods.page.search.SearchGoodsModule
import lib.component.goods.page.search.adapter.SearchSuggestAdapter
import lib.component.goods.page.search.result.SearchResultActivity

@Route(path = "/search/goods")
class SearchGoodsActivity : BusinessMvpActivity<SearchGoodsPresenter>(), SearchGoodsContract.View {

    /**
     * Holds the category suggestions. The category header sits above them and the inflated history
     * view is its footer.
     */
    private var mSuggestAdapter: SearchSuggestAdapter? = null
    /**
     * The label and row container come from the footer layout, and showSearchHistory refills them.
     */
    private var historyHeader: TextView? = null
    private var historyContent: LinearLayout? = null
    /**
     * addCategoryHeader builds this once and reuses it, so it can be added again after
     * removeAllHeaderView.
     */
    private var categoryHeader: TextView? = null

    /**
     * Filters come from the starting intent. Element 1 of getInfos() is shown as the search text
     * and compared against the typed keyword.
     */
    private var curFilters : Filters? = null


    /**
     * If the header and adapter already exist, the header is added only when it has no parent, so
     * an attached header is not added twice. Otherwise a new header is built with 8 dp padding on
     * every side and added.
     */
    fun addCategoryHeader() {
        if (categoryHeader != null && mSuggestAdapter != null) {
            categoryHeader?.takeIf { it.parent == null }?.let { mSuggestAdapter?.addHeaderView(it) }
        } else {
            categoryHeader = TextView(mContext)
            categoryHeader?.text = getString(R.string.filter_categories)
            categoryHeader?.compatStyle(R.style.CommonTextStyle14)
            val padding = 8f.dp()
            categoryHeader?.setPadding(padding, padding, padding, padding)
            categoryHeader?.let { mSuggestAdapter?.addHeaderView(it) }
        }
    }


    override fun finish() {
        super.finish()
        // This runs after super.finish() so the fade pair replaces the default closing transition.
        this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }


    override fun statusBarColor(): Int {
        return R.color.cm_t2_f7
    }


    override fun getLayoutId(): Int {
        return R.layout.goods_activity_search_goods
    }


    override fun initData() {
        mBarLeft?.visibility = View.GONE
        mBarLayout?.setBackgroundColor(ContextCompat.getColor(mContext, R.color.cm_t2_f7))

        // The hot-search fragment fills the suggestion container until showSearchSuggest hides
        // that container.
        val searchHot = RouterUtils.getInstance().build("/search/hot").navigation() as SimpleFragment
        loadRootFragment(R.id.frament_goods_search_suggest, searchHot)
        addCustomBarView(R.layout.goods_view_search_bar)
        btn_goods_search_cancel.text = getString(R.string.search_history_result_cancel)

        et_goods_search_key.hint = GwUtils.search_query_prompt()
        et_goods_search_key.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // A non-blank query requests suggestions. A blank one removes the category header and
            // empties the suggestion list so old suggestions don't linger.
            override fun afterTextChanged(s: Editable) {
                val query = s.toString()
                if (!query.isNullOrBlank()) {
                    btn_goods_search_clear.visibility = View.VISIBLE
                    mPresenter.getSearchSuggest(query)
                } else {
                    btn_goods_search_clear.visibility = View.INVISIBLE
                    mSuggestAdapter?.removeAllHeaderView()
                    mSuggestAdapter?.setList(null)
                }
            }
        })

        // Only the IME search action is handled. Returning false in every case leaves the action
        // unconsumed.
        et_goods_search_key.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val keyword = et_goods_search_key.text?.toString() ?: ""
                val keywords = curFilters?.let {
                    it.getInfos()
                }

                // If the typed text still equals the filter text, the original filters are passed
                // on instead of a plain query. With no filters, keywords is null and the
                // comparison is false, so the keyword branch runs, even for an empty keyword.
                if (keyword == keywords?.get(1)) {
                    // When SearchResultActivity started this screen for a result, the data goes
                    // back to it with code 200 and this screen closes. Otherwise a new search
                    // screen opens by route.
                    if(this.getCallingActivity() != null && this.getCallingActivity()!!.getClassName() == SearchResultActivity::class.java.canonicalName) {
                        val intent = Intent(this, SearchResultActivity::class.java)
                        intent.putExtra("intent_search_filters", curFilters)
                        setResult(200, intent)
                        finish()
                    } else {
                        RouterUtils.getInstance()
                                .build("/groupsearch/search")
                                .withParcelable("intent_search_filters", curFilters)
                                .navigation()
                    }
                } else {
                    // The keyword is saved before the box is cleared. Clearing the box also fires
                    // the watcher, which empties the suggestions.
                    SearchUtils.addSearchHistory(keyword)
                    et_goods_search_key.setText("")
                    if(this.getCallingActivity() != null && this.getCallingActivity()!!.getClassName() == SearchResultActivity::class.java.canonicalName) {
                        val intent = Intent(this, SearchResultActivity::class.java)
                        intent.putExtra("intent_search_query", keyword)
                        setResult(200, intent)
                        finish()
                    } else {
                        RouterUtils.getInstance()
                                .build("/groupsearch/search")
                                .withString("intent_search_query", keyword)
                                .navigation()
                    }
                }
                return@OnEditorActionListener false
            }
            false
        })

        btn_goods_search_cancel.setSingleClickListener {
            finish()
        }

        btn_goods_search_clear.setSingleClickListener {
            et_goods_search_key.setText("")
        }

        // The history view is set as the footer, so it stays below any suggestions.
        mSuggestAdapter = SearchSuggestAdapter()
        val view = View.inflate(mContext, R.layout.goods_view_search_query_histories, null)
        historyHeader = view.findViewById(R.id.label_goods_query_histories)
        historyContent = view.findViewById(R.id.content_goods_query_histories)
        mSuggestAdapter!!.setFooterView(view)
        rcv_goods_search_suggest.adapter = mSuggestAdapter
        rcv_goods_search_suggest.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        // A tapped suggestion becomes a single-category Filters and leaves the same way a
        // submitted search does. The listener is wrapped with throttle.
        mSuggestAdapter!!.setOnItemClickListener(OnItemClickListener { adapter, _, position ->
            val category = adapter.data[position] as Category
            val filters = Filters(listOf(category))
            if(this.getCallingActivity() != null && this.getCallingActivity()!!.getClassName() == SearchResultActivity::class.java.canonicalName) {
                val intent = Intent(this, SearchResultActivity::class.java)
                intent.putExtra("intent_search_filters", filters)
                setResult(200, intent)
                finish()
            } else {
                RouterUtils.getInstance()
                    .build("/groupsearch/search")
                    .withParcelable("intent_search_filters", filters)
                    .navigation()
            }
        }.throttle())
        // This is read at the end of initData, and onResume then uses it to fill the search box.
        curFilters = intent.getParcelableExtra("intent_search_filters")
    }

    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        super.onActivityReenter(resultCode, data)
    }

    override fun onResume() {
        super.onResume()

        // Filter text takes priority over the plain query extra, and with neither the box is
        // emptied. Because setText fires the watcher, suggestions for the restored text are
        // requested again on each resume.
        val keywords = curFilters?.let { it.getInfos() }
        if (keywords != null) {
            et_goods_search_key.setText(keywords[1])
        } else {
            val searchQuery = intent.getStringExtra("intent_search_query")
            if (searchQuery != null) {
                et_goods_search_key.setText(searchQuery)
            } else {
                et_goods_search_key.setText("")
            }
        }


        // Moves the cursor to the end of the restored text, or position 0 when the box is empty.
        et_goods_search_key.setSelection(et_goods_search_key.text?.length ?: 0)
        et_goods_search_key.requestFocus()
        // History is rebuilt on each resume, so a query saved just before leaving shows up on
        // return.
        showSearchHistory()
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        SearchGoodsDaggerComponent.builder()
            .appComponent(appComponent)
            .searchGoodsModule(SearchGoodsModule(this))
            .build()
            .inject(this)
    }

    /**
     * Old rows are removed first so they don't pile up. Each stored query becomes a row that
     * returns or routes like a typed search. With an empty list the header becomes INVISIBLE and
     * keeps its space.
     */
    fun showSearchHistory() {
        val list = SearchUtils.getSearchHistories()
        historyContent?.removeAllViews()
        if (list.size > 0) {
            historyHeader?.visibility = View.VISIBLE
            for (querystring in list) {
                val view = View.inflate(mContext, R.layout.goods_item_category_suggest, null)
                view.findViewById<TextImageView>(R.id.tv_goods_category_title).text = querystring
                view.setSingleClickListener {
                    if(this.getCallingActivity() != null && this.getCallingActivity()!!.getClassName() == SearchResultActivity::class.java.canonicalName) {
                        val intent = Intent(this, SearchResultActivity::class.java)
                        intent.putExtra("intent_search_query", querystring)
                        setResult(200, intent)
                        finish()
                    } else {        
                        RouterUtils.getInstance()
                            .build("/groupsearch/search")
                            .withString("intent_search_query", querystring)
                            .navigation()
                    }
                }
                historyContent?.addView(view)
            }
        } else {
            historyHeader?.visibility = View.INVISIBLE
        }
    }

    /**
     * The hot-search container is hidden here and not shown again by this method. Categories
     * replace the list, and the header is added only when there are categories. A null
     * search_options removes only the header and leaves the list as it is.
     */
    override fun showSearchSuggest(options: SearchOptions<Category>) {
        val suggest: FrameLayout = findViewById(R.id.frament_goods_search_suggest)
        if (suggest.visibility == View.VISIBLE) {
            suggest.visibility = View.GONE
        }
        options.search_options?.let {
            if (it.categories.isNullOrEmpty()) {
                mSuggestAdapter?.removeAllHeaderView()
            } else {
                addCategoryHeader()
            }
            if (mSuggestAdapter == null) {
                mSuggestAdapter?.removeAllHeaderView()
            } else {
                mSuggestAdapter?.setList(it.categories)
            }

        } ?: mSuggestAdapter?.removeAllHeaderView()
    }
}
