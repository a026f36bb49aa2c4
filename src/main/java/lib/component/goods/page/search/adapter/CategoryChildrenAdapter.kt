/*
 * Section adapter with two layouts for the right-hand category panel: header entries show a title,
 * and content entries show a child category's name and logo through the injected image loader.
 */
package lib.component.goods.page.search.adapter

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import imageloader.ImageLoader
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.component.goods.R
import lib.component.goods.entity.CategorySectionEntity

class CategoryChildrenAdapter(private val mImageLoader: ImageLoader) : BaseSectionQuickAdapter<CategorySectionEntity, BaseViewHolder>(R.layout.goods_item_category_right_title,
        R.layout.goods_item_category_right_content) {
    override fun convert(helper: BaseViewHolder, item: CategorySectionEntity) {
        // A content entry with no data leaves the row showing whatever the recycled view last
        // held.
        item.data?.let {
            helper.setText(R.id.tv_goods_category_children, it.name)
            mImageLoader.loadImage(context,
                    GlideImageConfig.builder()
                            .url(it.logo)
                            .imageView(helper.getView(R.id.img_goods_category_children))
                            .build())
        }
    }

    override fun convertHeader(helper: BaseViewHolder, item: CategorySectionEntity) {
        // Header rows read only the section's header text.
        helper.setText(R.id.tv_goods_category_title, item.header)
    }
}
