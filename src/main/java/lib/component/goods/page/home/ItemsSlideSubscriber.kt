/*
 * Fills a shared adapter from one recommend-item result: each emission replaces the adapter's list
 * with the result's blocks, then sets its view-more entry; errors are only printed.
 */
package lib.component.goods.page.home

import android.content.Context

import lib.base.business.base.adapter.RecommendItemAdapter
import lib.base.common.base.CommonSubscriber
import lib.common.datasource.entity.news.item.RecommendItemResult

internal class ItemsSlideSubscriber(private val adapter: RecommendItemAdapter, context: Context) :
    CommonSubscriber<RecommendItemResult>(context) {
    override fun onNext(detail: RecommendItemResult) {
        adapter.setList(detail.blocks)
        adapter.setViewMore()
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
    }
}
