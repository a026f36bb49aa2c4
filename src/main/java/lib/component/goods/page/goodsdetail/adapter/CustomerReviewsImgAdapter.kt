/*
 * Shows review picture thumbnails from data, while clicks navigate with the separate origin list.
 * A click sends the whole origin list and the clicked item's own index to the review detail route.
 * Because the index comes from the item, the detail view can open at the right picture even when
 * data holds only part of origin.
 */
package lib.component.goods.page.goodsdetail.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import imageloader.ImageLoader
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.throttle
import lib.commom.router.RouterUtils
import lib.component.goods.R
import lib.component.goods.entity.ImgWithReview

class CustomerReviewsImgAdapter(
        private val mImageLoader: ImageLoader,
        data: ArrayList<ImgWithReview>?,
        private val origin: ArrayList<ImgWithReview>) : BaseQuickAdapter<ImgWithReview, BaseViewHolder>(R.layout.goods_item_customer_reviews_img, data) {
    init {
        setOnItemClickListener(OnItemClickListener { adapter, _, position ->
            if (position >= 0 && position < adapter.data.size) {
                val index = (adapter.data[position] as? ImgWithReview)?.index?: 0
                RouterUtils.getInstance().build("/goods/review/detail")
                        .withParcelableArrayList("intent_goods_img_with_review", origin)
                        .withInt("intent_goods_img_with_review_pos", index)
                        .navigation()
            }
        }.throttle())
    }

    override fun convert(helper: BaseViewHolder, item: ImgWithReview) {
        mImageLoader.loadImage(context, GlideImageConfig.builder()
                .url(item.imgUrl)
                .imageView(helper.getView<ImageView>(R.id.img_goods_customer_review))
                .build())
    }
}
