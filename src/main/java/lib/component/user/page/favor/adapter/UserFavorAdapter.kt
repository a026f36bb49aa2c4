/*
 * Binds each favorite item row. The title goes into the text view, and the primary image is loaded
 * through the ImageLoader given to the constructor, using a Glide config built to target the row's
 * image view.
 */
package lib.component.user.page.favor.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import imageloader.ImageLoader
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.common.datasource.entity.news.item.CMItem
import lib.component.user.R

class UserFavorAdapter(private val mImageLoader: ImageLoader) : BaseQuickAdapter<CMItem, BaseViewHolder>(R.layout.user_item_favor) {

    override fun convert(helper: BaseViewHolder, item: CMItem) {
        helper.setText(R.id.tv_user_favor_name, item.title)

        // context is the adapter's own context from BaseQuickAdapter.
        mImageLoader.loadImage(
                context,
                GlideImageConfig
                        .builder()
                        .url(item.primary_image)
                        .imageView(helper.getView<ImageView>(R.id.img_user_favor))
                        .build()
        )
    }

}
