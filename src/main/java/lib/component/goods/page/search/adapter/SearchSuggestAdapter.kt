package lib.component.goods.page.search.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import lib.common.datasource.entity.news.search.Category
import lib.component.goods.R

/**
 * The suggested categories for the text typed so far, one row each, in the row layout that the
 * search history uses too.
 */
class SearchSuggestAdapter : BaseQuickAdapter<Category, BaseViewHolder>(R.layout.goods_item_category_suggest, null) {
    override fun convert(holder: BaseViewHolder, item: Category) {
        holder.setText(R.id.tv_goods_category_title, item.name)
    }
}
