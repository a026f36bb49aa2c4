/*
 * Shows a two-pane category browser: a vertical list of top-level categories on the left and a
 * three-column grid of the selected category's sections on the right. Both initData and
 * onPageRetry ask the presenter to load the options, and the presenter hands the result to
 * showSearchOptions. That method builds both adapters and wires their clicks. Choosing a left item
 * swaps the grid's data and scrolls it to the top. Tapping a grid item logs a cm_category_click
 * event and routes to the group search page with that item as a category filter.
 */
package lib.component.goods.page.search.category

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.listener.OnItemClickListener
import app.di.AppComponent
import app.di2.DaggerCategoryComponent
import kotlinx.android.synthetic.main.goods_fragment_category.*
import lib.base.business.base.BusinessMvpFragment
import lib.base.business.utils.LogEventUtils
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.throttle
import lib.commom.router.RouterUtils
import lib.common.datasource.entity.news.search.Category
import lib.common.datasource.entity.news.search.Children
import lib.common.datasource.entity.old.goods.Filters
import lib.component.goods.R
import lib.component.goods.entity.CategorySectionEntity
import lib.component.goods.entity.CategoryWrap
import lib.component.goods.page.search.CategoryContract
import lib.component.goods.page.search.CategoryModule
import lib.component.goods.page.search.adapter.CategoryAdapter
import lib.component.goods.page.search.adapter.CategoryChildrenAdapter
import org.json.JSONObject

/**
 * 全品类Fragment
 */
@Route(path = "/search/category")
class CategoryFragment : BusinessMvpFragment<CategoryPresenter>(), CategoryContract.View {

    override fun getLayoutId(): Int = R.layout.goods_fragment_category

    /**
     * Only starts the request; the list arrives later through showSearchOptions.
     */
    override fun initData() {
        mPresenter.getSearchOptions()
    }

    /**
     * A null level is sent as -1, so every event carries a cate_level field.
     */
    fun log_cm_category_click(cate: Children){
        LogEventUtils.instance.log(JSONObject().apply {
            put("event", "cm_category_click")
            put("cate_id", cate.value)
            put("cate_name", cate.name)
            put("cate_level", cate.level ?: -1)
        })
    }

    /**
     * A retry from the failure page repeats the same request as initData.
     */
    override fun onPageRetry(v: View?) {
        mPresenter.getSearchOptions()
    }

    /**
     * With useLoadSir returning true, the right grid is the view given to the base class as its
     * load-state target.
     */
    override fun registerTarget(): Any = rcv_goods_category_right

    override fun useLoadSir(): Boolean = true

    /**
     * mPresenter comes from this injection, and CategoryModule supplies this fragment as the
     * contract view.
     */
    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerCategoryComponent
            .builder()
            .appComponent(appComponent)
            .categoryModule(CategoryModule(this))
            .build()
            .inject(this)
    }

    /**
     * Runs on each successful load and creates new layout managers and adapters every time, so a
     * reload after a retry replaces the earlier ones.
     */
    override fun showSearchOptions(categoryWraps: MutableList<CategoryWrap>) {
        rcv_goods_category_left.visibility = View.VISIBLE
        val left =
            LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        val right =
            GridLayoutManager(
                mContext,
                3,
                GridLayoutManager.VERTICAL,
                false
            )
        rcv_goods_category_left.layoutManager = left
        rcv_goods_category_right.layoutManager = right

        val categoryAdapter =
            CategoryAdapter(
                categoryWraps
            )
        val categoryChildrenAdapter =
            CategoryChildrenAdapter(ImageLoaderManager.getAppComponent().getImageLoader())
        rcv_goods_category_left.adapter = categoryAdapter
        rcv_goods_category_right.adapter = categoryChildrenAdapter
        // An empty list leaves the right pane empty. Otherwise the right pane opens on the
        // first category's sections.
        if (categoryWraps.isNotEmpty()) {
            categoryChildrenAdapter.setList(categoryWraps[0].categorySections)
        }

        // Tapping the category that is already selected returns here, so the grid keeps its
        // position and no event is logged. For example, with selectPos 0, tapping row 2 marks row
        // 2, logs it and loads row 2's sections.
        categoryAdapter.setOnItemClickListener { adapter, _, position ->
            if (position == categoryAdapter.selectPos) return@setOnItemClickListener
            categoryAdapter.updateSelect(position)
            val categoryWrap = adapter.data[position] as CategoryWrap
            // A wrap with no category skips the log, but the grid still switches to its sections.
            categoryWrap.category?.let {
                log_cm_category_click(
                    it
                )
            }
            categoryChildrenAdapter.setList(categoryWrap.categorySections)
            // Without this, the grid would keep the scroll offset from the previous category's
            // list.
            rcv_goods_category_right.scrollToPosition(0)
        }

        categoryChildrenAdapter.setOnItemClickListener(OnItemClickListener { adapter, view, position ->
            (adapter.data[position] as CategorySectionEntity).data?.let {
                // The filter holds a single Category built from the child's value and name, and it
                // is passed as a parcelable under intent_search_filters.
                val filters = Filters(
                    filter = listOf(Category(value = it.value, name = it.name))
                )
                log_cm_category_click(
                    it
                )
                RouterUtils.instance.build("/groupsearch/search")
                    .withParcelable("intent_search_filters", filters)
                    .navigation()
            }
        }.throttle())
    }

}
