/*
 * Shows the photos attached to one product review as thumbnails, each with display and remove
 * controls whose clicks go to the listener the parent adapter sets. Images load from each entry's
 * local Uri through AlbumImageEngine.
 */
package lib.component.user.page.order.review.adapter

import android.net.Uri
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import lib.base.business.base.AlbumImageEngine
import lib.common.datasource.entity.news.order.ItemEvaluationImageInfo
import lib.component.user.R

class UserReviewProductImageAdapter :
    BaseQuickAdapter<ItemEvaluationImageInfo, BaseViewHolder>(R.layout.user_item_review_image) {

    init {
        addChildClickViewIds(R.id.display_img_review, R.id.remove_img_review)
    }

    /**
     * Rebuilt on every read, in list order, for the image viewer.
     */
    val imageUris: List<Uri>
        get() = data.map { it.local }

    override fun convert(holder: BaseViewHolder, item: ItemEvaluationImageInfo) {
        holder.getViewOrNull<ImageView>(R.id.display_img_review)?.apply {
            AlbumImageEngine.getInstance()
                .loadPhoto(context = this@UserReviewProductImageAdapter.context ,uri = item.local, imageView = this)
        }
    }

    companion object {
        /**
         * The parent adapter checks this cap before opening the picker.
         */
        const val UPLOAD_MAX_COUNT = 5
    }
}
