/*
 * Shows CMBanner categories as rows with a title and a cover image fetched separately for each
 * row. convert sets the title, tags the row with its item, and then asks HomeItemPresenter for
 * that category's items. The category key is the id's text before its first dash, so "12-3" asks
 * for "12". When the presenter is null, no request is made and only the title is shown.
 */
package lib.component.goods.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import imageloader.ImageLoader
import transformation.RoundedCornersTransformation2
import lib.base.common.base.CommonSubscriber
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.common.datasource.entity.news.home.CMBanner
import lib.common.datasource.entity.news.item.RecommendItemResult
import lib.component.goods.R
import lib.component.goods.page.home.HomeItemPresenter

class GoodsCategoryItemAdapter(private val mHomeItemPresenter: HomeItemPresenter?,
    private val mImageLoader: ImageLoader) :
    BaseQuickAdapter<CMBanner, BaseViewHolder>(R.layout.goods_item_banner_category,
        null) {

  override fun convert(helper: BaseViewHolder,
      item: CMBanner) {
    helper.setText(R.id.tv_goods_item_title, item.attributes?.title ?: "")
    // The tag lets the asynchronous callback check whether this row still shows the same item.
    helper.itemView.setTag(R.id.img_goods_item, item)
    // Loads the first item of the banner's category to use as its cover image
    mHomeItemPresenter?.getBannerItems(item.id.split("-")[0], "", 1, object : CommonSubscriber<RecommendItemResult>(
        context) {
      override fun onNext(detail: RecommendItemResult) {
        // If the row was recycled and rebound to another item in the meantime, the tag no longer
        // matches, so this stale result is dropped.
        if (helper.itemView.getTag(R.id.img_goods_item) !== item) return
        // The cover is the first block's primary_image, or an empty url when blocks is null or
        // empty, and it is drawn with rounded corners in CMColor_cc.
        mImageLoader.loadImage(this@GoodsCategoryItemAdapter.context, GlideImageConfig.builder().url(detail.blocks?.takeIf {
          it.isNotEmpty()
        }?.first()?.item?.primary_image ?: "").transformation(
            RoundedCornersTransformation2(0.5f, ContextCompat.getColor(this@GoodsCategoryItemAdapter.context,
                R.color.CMColor_cc))).imageView(
            helper.getView(R.id.img_goods_item)).build())
      }
    })
  }
}
