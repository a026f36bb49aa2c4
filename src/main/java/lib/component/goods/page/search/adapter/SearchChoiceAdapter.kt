/*
 * Lists child categories by name and logo; the injected loader loads each logo with an avatar
 * transformation applied.
 */
package lib.component.goods.page.search.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import imageloader.ImageLoader
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.common.datasource.entity.news.search.Children
import lib.component.goods.R
import transform.AvatarTransformation

/**
 * Built with null data, so rows appear only after items are supplied.
 */
class SearchChoiceAdapter(private val mImageLoader: ImageLoader) : BaseQuickAdapter<Children, BaseViewHolder>(R.layout.goods_item_search_choice, null) {
    override fun convert(helper: BaseViewHolder, item: Children) {
        helper.setText(R.id.tv_goods_choice_category_name, item.name)
        // The image loads on every bind, recycled rows included.
        mImageLoader.loadImage(context,
                GlideImageConfig.builder()
                        .url(item.logo)
                        .transformation(AvatarTransformation())
                        .imageView(helper.getView(R.id.img_goods_choice_category_logo))
                        .build())
    }
}
