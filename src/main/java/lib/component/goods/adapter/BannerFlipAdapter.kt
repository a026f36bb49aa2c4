/*
 * Supplies pages to a com.youth.banner carousel from a list of CMBanner entries, each page being
 * one center-cropped ImageView built in code. The base BannerAdapter calls onCreateHolder for the
 * bare holder and onBindView for each page. Binding loads the entry's image and sets a
 * single-click listener that pairs the entry with the parent banner's identifier.
 */
package lib.component.goods.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.youth.banner.adapter.BannerAdapter
import lib.base.business.base.adapter.OnBannerItemClickListener
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.setSingleClickListener
import lib.common.datasource.entity.news.home.CMBanner

class BannerFlipAdapter(val context: Context,
    val data: List<CMBanner>,
    val superBanner: CMBanner)
  : BannerAdapter<CMBanner, BannerFlipAdapter.BannerViewHolder>(data) {

  override fun onBindView(holder: BannerFlipAdapter.BannerViewHolder,
      item: CMBanner,
      position: Int,
      size: Int) {
    // The loader is fetched from ImageLoaderManager on every bind instead of being passed into the
    // adapter.
    ImageLoaderManager.getAppComponent()
        .getImageLoader()
        .loadImage(context,
            GlideImageConfig.builder().url(item.image).big().imageView(holder.imageView).build())
    // Falls back to the banner id when no node id is set
    holder.imageView.setSingleClickListener(
        listener = (OnBannerItemClickListener((item), (superBanner.nodeId ?: superBanner.id))))
  }

  override fun onCreateHolder(parent: ViewGroup,
      viewType: Int): BannerFlipAdapter.BannerViewHolder? {
    // No layout is inflated, and the MATCH_PARENT params make the image fill the whole page.
    val imageView = ImageView(context).apply {
      layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
      scaleType = ImageView.ScaleType.CENTER_CROP
    }
    return BannerViewHolder(imageView)
  }

  class BannerViewHolder(var imageView: ImageView) : RecyclerView.ViewHolder(imageView)
}
