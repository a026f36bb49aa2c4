/*
 * List adapter for post comments that shows each author's name, the comment text and an avatar,
 * with load-more support from BaseQuickAdapter. addLoadMoreModule swaps in InstaLoadMoreView as
 * the footer, and convert binds one row, falling back to empty text when author or content is
 * null.
 */
package lib.component.insta.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import imageloader.ImageLoader
import transform.AvatarTransformation
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.common.datasource.entity.old.insta.InstaComment
import lib.component.insta.R

class InstaCommentsAdapter : BaseQuickAdapter<InstaComment, BaseViewHolder>(R.layout.insta_item_review), LoadMoreModule {

    private val mImageLoader: ImageLoader = ImageLoaderManager.getInstance().getImageLoader()

    override fun addLoadMoreModule(baseQuickAdapter: BaseQuickAdapter<*, *>): BaseLoadMoreModule {
        return BaseLoadMoreModule(baseQuickAdapter).apply {
            loadMoreView = InstaLoadMoreView()
        }

    }

    override fun convert(holder: BaseViewHolder, item: InstaComment) {
        holder.setText(R.id.tv_insta_comment_name, item.author?.instagramUsername ?: "")
        holder.setText(R.id.tv_insta_comment_content, item.content ?: "")
        // The default avatar serves as both placeholder and error image, and AvatarTransformation
        // is applied to the loaded picture.
        mImageLoader.loadImage(context,
                GlideImageConfig.builder()
                        .url(item.author?.avatar ?: "")
                        .placeholder(R.mipmap.ic_default_avatar)
                        .errorPic(R.mipmap.ic_default_avatar)
                        .transformation(AvatarTransformation())
                        .imageView(holder.getView<ImageView>(R.id.img_insta_comment_avatar))
                        .build())

        // Visibility is reset on every bind because rows are reused. The divider is hidden only
        // under the last data item once load-more reports End, so a row that stops being last
        // shows it again when rebound.
        val divider = holder.getView<View>(R.id.divider_insta_comment)
        divider.visibility = View.VISIBLE
        if (loadMoreModule.loadMoreStatus == LoadMoreStatus.End &&
                data.size - 1 == holder.adapterPosition) {
            divider.visibility = View.GONE
        }
    }
}
