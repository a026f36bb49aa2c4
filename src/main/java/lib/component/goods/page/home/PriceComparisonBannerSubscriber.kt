/*
 * Fills a price-comparison banner from a recommend-item result. Non-empty blocks go into the
 * adapter together with a view-more action that opens the banner's scheme. When the banner's
 * attributes enable the icon, the first block's image is loaded into the logo view. Null or empty
 * blocks leave the adapter untouched and skip the logo, and errors are only printed.
 */
package lib.component.goods.page.home

import android.content.Context
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat

import lib.base.business.base.adapter.RecommendItemAdapter
import lib.base.business.utils.goBySchema
import lib.base.common.base.CommonSubscriber
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.throttle
import lib.common.datasource.entity.news.home.CMBanner
import lib.common.datasource.entity.news.item.RecommendItemResult
import lib.component.goods.R
import transformation.RoundedCornersTransformation2

internal class PriceComparisonBannerSubscriber(
    private val item: CMBanner,
    private val adapter: RecommendItemAdapter,
    private val fragment: HomeItemFragment,
    private val ivLogo: ImageView,
    context: Context
) : CommonSubscriber<RecommendItemResult>(context) {
    override fun onNext(detail: RecommendItemResult) {
        // An empty or null list keeps whatever the adapter showed before, instead of clearing it.
        if (detail.blocks != null && detail.blocks!!.size > 0) {
            adapter.setList(detail.blocks)
            // The click listener is wrapped with throttle and navigates with the banner's scheme
            // and nodeId; a null scheme object passes null on.
            adapter.setViewMore(true, View.OnClickListener {
                item.scheme?.scheme.goBySchema(item.nodeId)
            }.throttle())
        }
        val attributes = item.attributes
        // Null attributes or a missing icon flag both count as false, so no logo load is started.
        val isShowLogo = attributes?.price_comparison_banner_icon ?: false
        if (isShowLogo) {
            // Checked again because the logo needs the first block; with no image on that block
            // the url is empty and the placeholder applies.
            if (detail.blocks != null && detail.blocks!!.size > 0) {
                // price comparison logo
                ImageLoaderManager.getInstance().imageLoader.loadImage(fragment.mContext,
                    GlideImageConfig.builder()
                        .url(detail.blocks?.get(0)?.item?.primary_image ?: "")
                        .placeholder(R.mipmap.ic_launcher_round)
                        .transformation(
                            RoundedCornersTransformation2(
                                4f,
                                ContextCompat.getColor(fragment.mContext, R.color.white)
                            )
                        )
                        .imageView(this@PriceComparisonBannerSubscriber.ivLogo)
                        .build()
                )
            }
        }
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
    }
}
