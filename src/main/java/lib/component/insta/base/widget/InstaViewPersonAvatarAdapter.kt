/*
 * Binds a horizontal run of avatars from URL strings, loading each through the shared image loader
 * with a colored rounded border and a center crop. Every item except the last gets a negative end
 * margin, so neighbouring avatars overlap.
 */
package lib.component.insta.base.widget

import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bumptech.glide.load.MultiTransformation
import transformation.RoundedCornersTransformation2
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.dp
import lib.component.insta.R
import com.bumptech.glide.load.resource.bitmap.CenterCrop

class InstaViewPersonAvatarAdapter() : BaseQuickAdapter<String, BaseViewHolder>(R.layout.insta_item_view_persion_avatars, null) {
    private val imgBorder = 1F.dp()
    private val imgMarginEnd = 8F.dp()

    public override fun convert(holder: BaseViewHolder, item: String) {
        val img = holder.getView<ImageView>(R.id.avatar_insta_view_persion)
        val params = img.layoutParams as? ViewGroup.MarginLayoutParams
        if (params != null) {
            // Both branches assign the margin, so a recycled holder does not keep the overlap set
            // for another position; only the final item ends flush.
            if (holder.bindingAdapterPosition == data.size - 1) {
                params.marginEnd = 0
            } else {
                // The negative end margin pulls the following avatar back over this one by
                // imgMarginEnd.
                params.marginEnd = -imgMarginEnd
            }
        }

        // The 1dp border is applied first, then CenterCrop, in MultiTransformation order.
        ImageLoaderManager.getInstance().getImageLoader().loadImage(context, GlideImageConfig.builder()
            .url(item)
            .transformation(MultiTransformation(RoundedCornersTransformation2(imgBorder.toFloat(), ContextCompat.getColor(context, R.color.cm_p4_ff)), CenterCrop()))
            .imageView(img)
            .build())
    }
}
