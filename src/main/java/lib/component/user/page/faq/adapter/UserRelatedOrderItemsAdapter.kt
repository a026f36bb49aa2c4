/*
 * Shows each URL string as an image in a row, loaded through the shared image loader with a Glide
 * config.
 */
package lib.component.user.page.faq.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.component.user.R

/**
 * 相关订单中订单的图片recyclerview的adapter
 */
class UserRelatedOrderItemsAdapter(
    private val itemSize: Int? = null
) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.user_item_related_order_items) {

    /**
     * When itemSize is given, the image view's width and height are both set to it once for each
     * created holder; null keeps the sizes from the layout.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return super.onCreateDefViewHolder(parent, viewType).apply {
            itemSize?.run {
                getViewOrNull<View>(R.id.img_related_order_item)?.let {
                    val lp = it.layoutParams
                    lp.width = this
                    lp.height = this
                    it.layoutParams = lp
                }
            }
        }
    }

    /**
     * Runs on every bind, so a recycled view gets the new URL loaded into the same image view.
     */
    override fun convert(holder: BaseViewHolder, item: String) {
        ImageLoaderManager.getInstance().imageLoader.loadImage(
            context, GlideImageConfig.builder()
                .url(item)
                .imageView(holder.getView<ImageView>(R.id.img_related_order_item))
                .build()
        )
    }
}
