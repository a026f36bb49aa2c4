/*
 * Fetches posts linked to a product and, when any come back, inserts a titled horizontal list of
 * them directly after a given view in its parent. show needs the parent's context to be a
 * SimpleActivity, which takes the subscription, and an available InstaApiService; otherwise it
 * returns without doing anything. Each post goes through InstaUtils.processPostData before
 * delivery, and displayView then builds the spacer, title and list views.
 */
package lib.component.insta.base.widget

import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Space
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout
import lib.base.common.base.CommonSubscriber
import lib.base.common.base.SimpleActivity
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.compatStyle
import lib.base.common.utils.dp
import lib.common.datasource.entity.news.item.Spu
import lib.common.datasource.entity.old.insta.Post
import lib.common.datasource.entity.old.insta.Posts
import lib.component.insta.R
import lib.component.insta.adapter.InstaSimilarityItemAdapter
import lib.component.insta.api.InstaApiService
import lib.component.insta.utils.InstaUtils

class InstaSimilarity {

    fun show(parent: ViewGroup, targetView: View, spu: Spu) {
        val activity: SimpleActivity? = parent.context as? SimpleActivity //传递订阅回收器
        if (activity == null) {
            return
        }
        val service = ImageLoaderManager.getInstance().repositoryManager.getService(InstaApiService::class.java)
        if (service == null) {
            return
        }
        // A null spu_id is sent as an empty string rather than skipping the request.
        service.getItemPosts(spu.spu_id ?: "")
               ?.map {
                   processPostsResult(it)
               }
               ?.compose(SchedulerUtils.applySchedulers())
               ?.subscribeWith(object : CommonSubscriber<Posts>(parent.context) {
                   override fun onNext(result: Posts) {
                       // A null or empty post list adds nothing, and errors are only logged, so
                       // the parent stays unchanged on failure.
                       result.posts?.takeIf {
                           it.isNotEmpty()
                       }?.run {
                           displayView(parent, targetView, spu, this)
                       }
                   }
                   override fun onError(e: Throwable) {
                       e.printStackTrace()
                   }
               })
               ?.apply {
                   activity.addSubscribe(this)
               }
    }

    private fun displayView(parent: ViewGroup, targetView: View, spu: Spu, posts: List<Post>) {
        // Insertion point just after targetView, e.g. targetView at child 2 gives 3; if targetView
        // is not a child, indexOfChild returns -1 and the block goes to the top.
        val index = parent.indexOfChild(targetView) + 1

        val context = parent.context
        val margin = 8F.dp()
        val padding = 16F.dp()

        // Full-width params with 8dp side margins, shared by the title and the list; the spacer
        // gets its own 8dp-high params.
        ConsecutiveScrollerLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
            marginStart = margin
            marginEnd = margin
        }.run {
            Space(context).apply {
                layoutParams = ConsecutiveScrollerLayout.LayoutParams(MATCH_PARENT, margin)
            }.let {
                // The views are inserted at index, index + 1 and index + 2 in turn, so they end up
                // consecutive in this order after targetView.
                parent.addView(it, index)
            }

            TextView(context).apply {
                this.compatStyle(R.style.CommonTextBarStyle)
                setBackgroundResource(R.color.cm_p4_ff)
                text = context.getString(R.string.DP_insta)
                setSingleLine()
                // 16dp on the top and sides and 8dp below, so the title sits close to the list.
                setPadding(padding, padding, padding, margin)
            }.let {
                parent.addView(it, index + 1, this)
            }

            RecyclerView(context).apply {
                setBackgroundResource(R.color.cm_p4_ff)
                setPadding(margin, 0, margin, padding)
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            }.let {
                parent.addView(it, index + 2, this)

                InstaSimilarityItemAdapter().apply {
                    setPageSource("dp", spu.spu_id ?: "")
                }.run {
                    it.adapter = this
                    setList(posts)
                }
            }
        }
    }

    private fun processPostsResult(postsResult: Posts) = postsResult.apply {
        posts?.forEach {
            InstaUtils.processPostData(it)
        }
    }
}
