/*
 * Binds the related-post rows shown below a post's detail page and handles taps on them. Each row
 * shows the post's first image, a video marker, a source icon and name, an author bar and up to
 * four similar-item thumbnails. A tap on the row opens that post's detail page by id, and a tap on
 * the name goes to the post's source through InstaUtils. Impressions are logged per post through
 * the exposure hook of LogExposeAdapter. The rounded-corner transformation used by the thumbnails
 * is built once the adapter is attached.
 */
package lib.component.insta.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import com.bumptech.glide.load.MultiTransformation

import lib.base.business.base.adapter.LogExposeAdapter
import lib.base.business.utils.LogEventUtils
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.imageloader.glide.transformations.RoundedCornersTransformation
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.LogUtils
import lib.base.common.utils.dp
import lib.commom.router.RouterUtils
import lib.common.datasource.entity.old.insta.InstaSimilarItem
import lib.common.datasource.entity.old.insta.Post
import lib.component.insta.R
import lib.component.insta.base.widget.InstaAuthorBar
import lib.component.insta.utils.InstaUtils

import org.json.JSONObject

import com.bumptech.glide.load.resource.bitmap.CenterCrop

/**
 * 详情页底部相关笔记
 */
internal class InstaDetailItemAdapter :
    LogExposeAdapter<Post, BaseViewHolder>(R.layout.insta_item_detail_related), LoadMoreModule,
    OnItemClickListener {

    /**
     * Shared by every thumbnail load in displaySimilarImg; it stays null until
     * onAttachedToRecyclerView assigns it.
     */
    var transformation: RoundedCornersTransformation? = null

    init {
        loadMoreModule.apply {
            // More data is requested ahead of time, once a bound row comes within five rows of the
            // end, rather than only at the last row.
            preLoadNumber = 5
        }

        setOnItemClickListener(this)
        // The name view must be registered here so that the child-click listener below receives
        // its taps.
        addChildClickViewIds(R.id.name_insta_related_post)
        setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.name_insta_related_post) {
                // If the position no longer holds a Post, the cast yields null and the tap is
                // ignored.
                val item = adapter.getItem(position) as? Post
                if (item != null) {
                    InstaUtils.click2Source(item.source, item.author)
                }
            }
        }
    }

    /**
     * An empty or blank URL hides the slot with INVISIBLE rather than GONE, so the four thumbnails
     * keep their places in the layout.
     */
    private fun displaySimilarImg(img: ImageView, url: String?) {
        if (url.isNullOrBlank()) {
            img.visibility = View.INVISIBLE
            return
        }
        ImageLoaderManager.getInstance()
            .getImageLoader()
            .loadImage(
                context,
                GlideImageConfig.builder().url(url).imageView(img)
                    .transformation(MultiTransformation(CenterCrop(), transformation))
                    .build()
            )
        img.visibility = View.VISIBLE
    }

    private fun log_imp_insta_post(item: Post) {
        LogEventUtils.getInstance().log(item.logParams.put("event", "imp_insta_post"))
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // This runs when the RecyclerView takes the adapter, before any of its rows are bound, so
        // displaySimilarImg finds the transformation already set.
        transformation = RoundedCornersTransformation(8f.dp(), 0)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val postItem = adapter.getItem(position)
        if (postItem != null) {
            // The cast assumes the adapter holds Posts; a null or blank id skips navigation and
            // only logs an error.
            val postId = (postItem as Post).id
            if (!postId.isNullOrBlank()) {
                RouterUtils.getInstance()
                    .build("/insta/detail")
                    .withString("insta_post_id", postId)
                    .navigation()
                    ?: run { LogUtils.e("go to insta detail error: post id is empty") }
            } else {
                LogUtils.e("go to insta detail error: post id is empty")
            }
        } else {
            LogUtils.e("get item is null $position")
        }
    }

    /**
     * Logs the impression event at once and returns null instead of handing a log point back to
     * the base adapter.
     */
    override fun createLogPoint(pos: Int, item: Post): JSONObject? {
        log_imp_insta_post(item)
        return null
    }

    override fun convert(holder: BaseViewHolder, item: Post) {
        // The video marker is shown only when the post has a non-blank video value.
        val video = holder.getView<View>(R.id.video_insta_related_post)
        if (item.video.isNullOrBlank()) {
            video.visibility = View.GONE
        } else {
            video.visibility = View.VISIBLE
        }
        // Only the first image is loaded; a null or empty list starts no load.
        item.images?.let {
            it.firstOrNull()?.let { imageUrl ->
                ImageLoaderManager.getInstance()
                    .getImageLoader()
                    .loadImage(
                        context,
                        GlideImageConfig.builder().url(imageUrl)
                            .imageView(holder.getView(R.id.img_insta_related_post))
                            .build()
                    )
            }
        }

        val nickNameTv = holder.getView<TextView>(R.id.name_insta_related_post)
        // Rows are recycled, so the icon and text are cleared first; otherwise a post with no
        // source or author would show the previous post's values.
        nickNameTv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
        item.source?.let {
            if (it.isBlank().not()) {
                val drawable = InstaUtils.getSourceDrawable(nickNameTv.context, it)
                drawable?.let { dw ->
                    nickNameTv.setCompoundDrawablesRelativeWithIntrinsicBounds(dw, null, null, null)
                }
            }
        }
        nickNameTv.text = null
        item.author?.let {
            nickNameTv.text = it.instagramUsername
        }

        holder.getView<InstaAuthorBar>(R.id.authorbar_insta_related_post).setContent(item, item.logParams)

        val similarImgs = holder.getView<View>(R.id.similar_imgs_insta_related_post)
        // An empty list is treated like null and hides the whole thumbnail strip.
        item.similarItems?.takeIf {
            it.isNotEmpty()
        }?.run {
            val listWithNull = toMutableList()
            // Pads the list to four entries so indexes 0 to 3 exist. With two items, two empty
            // entries are added, and slots 3 and 4 get a null URL and go invisible. With five or
            // more items the range is empty, and only the first four are shown.
            for (i in 0 until 4 - listWithNull.size) {
                listWithNull.add(InstaSimilarItem())
            }
            displaySimilarImg(
                holder.getView(R.id.img1_insta_related_post),
                listWithNull[0].item?.primary_image
            )
            displaySimilarImg(
                holder.getView(R.id.img2_insta_related_post),
                listWithNull[1].item?.primary_image
            )
            displaySimilarImg(
                holder.getView(R.id.img3_insta_related_post),
                listWithNull[2].item?.primary_image
            )
            displaySimilarImg(
                holder.getView(R.id.img4_insta_related_post),
                listWithNull[3].item?.primary_image
            )
            similarImgs.visibility = View.VISIBLE
        } ?: run { similarImgs.visibility = View.GONE }
    }

}
