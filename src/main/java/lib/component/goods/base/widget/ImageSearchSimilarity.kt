/*
 * Fetches up to four recommended items for a SPU and, when any come back, inserts a spacer, a
 * tappable title row and a horizontal item list directly below a given child of a scroller layout.
 * show builds the request, runs it through the shared schedulers and registers the subscription
 * with the hosting SimpleActivity. A successful response hands the trimmed list to displayView,
 * which creates the views and fills a RecommendItemAdapter. Tapping the title logs a click event
 * and routes to the find-similar page with the SPU's data as JSON.
 */
package lib.component.goods.base.widget

import android.view.View
import android.view.ViewGroup
import android.widget.Space
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout

import lib.base.business.base.adapter.RecommendItemAdapter
import lib.base.business.base.widget.MyConsecutiveScrollerLayout
import lib.base.business.utils.LogEventUtils
import lib.base.business.utils.item.ListingApiHelper
import lib.base.common.base.CommonSubscriber
import lib.base.common.base.SimpleActivity
import lib.base.common.utils.ScreenUtils
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.compatStyle
import lib.base.common.utils.dp
import lib.base.common.utils.obj2Json
import lib.base.common.utils.setSingleClickListener
import lib.commom.router.RouterUtils
import lib.common.datasource.entity.news.item.FindSimilarSpuData
import lib.common.datasource.entity.news.item.RecommendItem
import lib.common.datasource.entity.news.item.RecommendItemResult
import lib.common.datasource.entity.news.item.Spu
import lib.common.datasource.entity.news.item.YmlScenario
import lib.component.goods.R

import org.json.JSONObject

class ImageSearchSimilarity {
    private val listingApiHelper: ListingApiHelper = ListingApiHelper()

    fun show(parent: MyConsecutiveScrollerLayout, targetView: View, spu: Spu) {
        // Without a SimpleActivity host the subscription could not be registered, so nothing is
        // requested or shown.
        val activity = parent.context as? SimpleActivity ?: return

        // A null spu_id is sent as an empty string. If the request, the composed stream or the
        // subscriber comes back null, show returns quietly and adds no views.
        val request = listingApiHelper.getItemYouMayLike(spu.spu_id ?: "", "", YmlScenario.IMAGE_SIMILAR) ?: return
        val scheduledRequest = request.compose(SchedulerUtils.applySchedulers()) ?: return
        val s = scheduledRequest.subscribeWith(object : CommonSubscriber<RecommendItemResult>(parent.context) {
            override fun onError(e: Throwable) {
               // Errors are only printed, so the layout stays unchanged on failure.
               e.printStackTrace()
            }
            override fun onNext(youMayLike: RecommendItemResult) {
                // Null or empty blocks add nothing. Longer lists are cut to the first four, so
                // seven blocks show indices 0 to 3, which matches the quarter-screen item width
                // set in displayView.
                youMayLike.blocks?.takeIf { it.isNotEmpty() }?.also {
                    displayView(parent, targetView, spu, if(it.size > 4) it.subList(0, 4) else it)
                }
            }
        }) ?: return
        activity.addSubscribe(s)
    }

    private fun log_image_search_similarity_click(itemId: String?) {
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "image_search_similarity_click")
            put("item_id", itemId)
        })
    }

    /**
     * Inserts three children straight after targetView. If targetView sits at index 2, the spacer
     * goes to 3, the title to 4 and the list to 5. If targetView is not a child, indexOfChild
     * gives -1 and the views start at position 0.
     */
    private fun displayView(parent: MyConsecutiveScrollerLayout, targetView: View, spu: Spu, cmItems: List<RecommendItem>) {
        var index = parent.indexOfChild(targetView)
        index++

        val context = parent.context
        val dp8 = 8f.dp()
        val dp16 = 16f.dp()

        // Gives the title and the list full width with 8dp margins on each side; the spacer uses
        // its own margin-free params.
        val params = ConsecutiveScrollerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            this.setMarginStart(dp8)
            this.setMarginEnd(dp8)
        }

        parent.addView(Space(context).apply {
            this.layoutParams = ConsecutiveScrollerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp8)
        }, index)

        // Pre-increment places the title right after the spacer inserted at the previous index.
        parent.addView(TextView(context).apply {
            compatStyle(R.style.CommonTextBarStyle)
            setBackgroundResource(R.color.cm_p4_ff)
            text = context.getString(R.string.dp_similariry_title)
            setSingleLine()
            setPadding(dp16, dp16, dp16, dp8)
            setCompoundDrawablesRelativeWithIntrinsicBounds(
                null, null,
                ContextCompat.getDrawable(context, R.mipmap.ic_arrow_right36),
                null
            )
            this.setSingleClickListener {
                log_image_search_similarity_click(spu.spu_id)
                // display_info fields pass through as null when display_info is absent; the whole
                // SPU summary travels as one JSON string extra.
                RouterUtils.getInstance().build("/goods/find_similar").withString(
                    "intent_goods_similar_spu_data_json",
                    FindSimilarSpuData(spu.spu_id, spu.primary_image, spu.title, spu.display_info?.display_price, spu.display_info?.display_original_price).obj2Json()
                ).navigation()
            }
        }, ++index, params)

        val recyclerView = RecyclerView(context).apply {
            this.setBackgroundResource(R.color.cm_p4_ff)
            this.setPadding(dp8, 0, dp8, 0)
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        }
        parent.addView(recyclerView, ++index, params)

        // Screen width minus 16dp on each side, split into four. If 16dp is 48 px on a 1080 px
        // screen, each item is (1080 - 48 - 48) / 4 = 246 px.
        val itemWidth = (ScreenUtils.getScreenWidth(context) - dp16 - dp16) / 4
        val adapter = RecommendItemAdapter(itemType = 4).apply {
            this.setItemWidth(itemWidth)
            setPageSource("find_similar_items", spu.spu_id)
        }
        recyclerView.adapter = adapter
        // Items are set after the adapter is attached, so the list draws them on its first layout.
        adapter.setList(cmItems)
    }
}
