/*
 * Feeds a banner with a list of image URLs, using one full-size, center-cropped ImageView per
 * page.
 */
package lib.component.insta.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.youth.banner.adapter.BannerAdapter

import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager

class InstaPreviewAdapter(val context: Context, datas: List<String>) :
    BannerAdapter<String, InstaPreviewAdapter.BannerImgHolder>(datas) {

    class BannerImgHolder(var imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    override fun onBindView(holder: BannerImgHolder, item: String, position: Int, size: Int) {
        /**
         * Each bind loads the page's URL into the holder's view through the shared image loader,
         * with the big option set on the config.
         */
        ImageLoaderManager.getInstance().getImageLoader().loadImage(
            context,
            GlideImageConfig.builder().url(item).big().imageView(holder.imageView)
                .build()
        )
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerImgHolder {
        // The view is created in code with no layout file and fills the page, so CENTER_CROP crops
        // each image to the banner's size.
        val imageView = ImageView(context)
        imageView.layoutParams =
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return BannerImgHolder(imageView)
    }
}
