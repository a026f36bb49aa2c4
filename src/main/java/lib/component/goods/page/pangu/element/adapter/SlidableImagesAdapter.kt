/*
 * Feeds a list of slidable images. Item size is computed from the screen width once the adapter is
 * attached to a RecyclerView. Each bound entry then gets its image, an impression key with a
 * parameter map built from the metadata, and a click that logs and jumps to the entry's scheme.
 */
package lib.component.goods.page.pangu.element.adapter

import android.net.Uri
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import lib.base.business.utils.scheme.IntentUtils
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.ScreenUtils
import lib.base.common.utils.setSingleClickListener
import lib.common.datasource.entity.news.home.PgElement
import lib.common.datasource.entity.news.home.SlidableImageEntry
import lib.component.goods.R
import lib.component.goods.page.pangu.base.id
import lib.component.goods.page.pangu.base.pgImpl
import lib.component.goods.page.pangu.base.pgLog

class SlidableImagesAdapter(val images: MutableList<SlidableImageEntry?>, val element: PgElement)
    : BaseQuickAdapter<SlidableImageEntry?, BaseViewHolder>(R.layout.goods_view_pg_slidable_item, images) {

    /**
     * These start as MATCH_PARENT (-1) and WRAP_CONTENT (-2), the sizes items get if no
     * slidable_image config is present at attach time.
     */
    private var itemWidth: Int = -1
    private var itemHeight: Int = -2

    /**
     * Large-image loading is used when two or fewer columns are configured. It is also used when
     * there is no slidable_image config, since that counts as zero.
     */
    private var isBigImg = (element.slidable_image?.column ?: 0) <= 2

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        element.slidable_image?.let { itermConfig ->
            itemWidth = (ScreenUtils.getScreenWidth(context) / itermConfig.visible_column).toInt()
            itemHeight = (itemWidth / itermConfig.ratio).toInt()
        }
    }

    override fun convert(holder: BaseViewHolder, item: SlidableImageEntry?) {
        // Null entries return here without being bound.
        item ?: return

        val element_param = HashMap(element.metadatas)
        element_param[SlidableImageEntry::class.java.id()] = item.id ?: ""
        item.scheme?.takeIf { it.isNotBlank() }?.let { scheme ->
            element_param["scheme"] = Uri.encode(scheme)
        }

        val img: ImageView = holder.getView(R.id.img_pg_slidable)
        img.layoutParams = ViewGroup.LayoutParams(itemWidth, itemHeight)

        ImageLoaderManager.getInstance().getImageLoader()
            .loadImage(context, GlideImageConfig.builder()
                .url(item.image_url)
                .apply { if (isBigImg) big() }
                .imageView(img)
                .build())

        // Unlike the banner, this key ends with the entry id rather than the position.
        img.pgImpl(
            "slidable_images_${element.metadatas["container_id"]}_${element.id}_${item.id}",
            element_param)

        img.setSingleClickListener {
            item.scheme?.let {
                img.setTag(-1111, element_param)
                img.pgLog()
                IntentUtils.jump(it)?.navigation()
            }
        }
    }
}
