/*
 * Binds Post items into similarity cards with the first post image, a name line showing a source
 * icon and the author's username, and a cropped, rounded avatar. A tap on a card routes to the
 * follow detail screen, carrying the author id and the whole post as JSON. Exposure logging goes
 * through createLogPoint, which sends its own imp_insta_post event. The avatar transformation is
 * built when the adapter attaches to a RecyclerView, and convert reads it from there.
 */
package lib.component.insta.adapter

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.Transformation
import lib.base.business.base.adapter.LogExposeAdapter
import lib.base.business.utils.LogEventUtils
import lib.base.business.utils.pagename.PageUtils
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.dp
import lib.base.common.utils.obj2Json
import lib.commom.router.RouterUtils
import lib.common.datasource.entity.old.insta.Post
import lib.component.insta.R
import lib.component.insta.base.IntentConstant
import lib.component.insta.utils.InstaUtils
import org.json.JSONObject
import com.bumptech.glide.load.resource.bitmap.CenterCrop

class InstaSimilarityItemAdapter :
    LogExposeAdapter<Post, BaseViewHolder>(R.layout.insta_item_dp_similarity),
    OnItemClickListener {
    init {
        // The adapter is its own click listener, so every card tap arrives in onItemClick.
        setOnItemClickListener(this)
    }

    private var whiteColorInt = Color.WHITE
    /**
     * Stays null until onAttachedToRecyclerView, and is rebuilt on each attach.
     */
    var avatarTransformation: Transformation<Bitmap>? = null

    private fun log_imp_insta_post(pos: Int, post: Post) {
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "imp_insta_post")
            put("page", PageUtils.PAGE_DP)
            put("position", pos)

            // With org.json, putting a null value removes the key, so a post with no author is
            // logged without kol_id or kol_name.
            put("kol_id", post.author?.id)
            put("kol_name", post.author?.instagramUsername)
            put("post_id", post.id)
            // Only the first "Source" is removed, so "SourceASource" is logged as "ASource".
            put("post_source", post.source?.replaceFirst("Source",""))
            put("likes", post.likeNum)
            put("img_types", post.imageTypesStr)
        })
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // MultiTransformation applies its parts in the listed order, with the rounded-corners step
        // built from a 1dp value and white.
        avatarTransformation = MultiTransformation(
            transformation.RoundedCornersTransformation2(1f.dp().toFloat(), whiteColorInt),
            CenterCrop()
        )
    }

    /**
     * An item that is not a Post is ignored. A missing author id is sent as an empty string.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        (adapter.getItem(position) as? Post)?.let {
            RouterUtils.getInstance().build("/insta/follow/detail")
                .withString(IntentConstant.INSTA_USER_ID, it.author?.id ?: "")
                .withString("insta_post_data_json", it.obj2Json())
                .withString("page_source", pageSourceStr)
                .navigation()
        }
    }

    /**
     * Logs the event directly and returns null, so this override hands no JSON back to the base
     * adapter.
     */
    override fun createLogPoint(pos: Int, item: Post): JSONObject? {
        log_imp_insta_post(pos, item)
        return null
    }

    override fun convert(holder: BaseViewHolder, item: Post) {
        // Only the first image is shown. A null or empty list loads no url, which clears the
        // image a recycled card still holds.
        ImageLoaderManager.getInstance().getImageLoader()
            .loadImage(context,
                GlideImageConfig.builder().url(item.images?.firstOrNull()).imageView(holder.getView<ImageView>(R.id.img_insta_similarity)).build()
            )

        val tv = holder.getView<TextView>(R.id.name_insta_similarity)
        // Holders are recycled, so the icon and text are cleared first. Otherwise a blank source
        // or a null author would leave the previous post's values showing.
        tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        tv.text = null
        // A blank source skips the lookup, and an unknown source that yields no drawable leaves
        // the name without an icon.
        item.source?.takeIf { it.isNotBlank() }?.let {
            InstaUtils.getSourceDrawable(tv.context, it)?.let { drawable ->
                tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            }
        }
        item.author?.let {
            tv.text = it.instagramUsername
        }
        // The default avatar shows while loading and when the load fails, including when the
        // author or the avatar url is null.
        ImageLoaderManager.getInstance().getImageLoader().loadImage(
            context, GlideImageConfig.builder()
                .placeholder(R.mipmap.ic_default_avatar)
                .errorPic(R.mipmap.ic_default_avatar)
                .url(item.author?.avatar)
                .transformation(avatarTransformation)
                .imageView(holder.getView<ImageView>(R.id.avatar_insta_similarity))
                .build()
        )
    }
}
