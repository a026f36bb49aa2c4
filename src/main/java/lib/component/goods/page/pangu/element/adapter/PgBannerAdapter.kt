/*
 * Binds banner entries into a Banner carousel. Each page loads its image through the shared image
 * loader and registers an impression key with a parameter map. That map is built from the
 * element's metadata plus the entry id and scheme. When the entry has a scheme, a click logs and
 * jumps to it. Holders come from one item layout and are rebound as the carousel recycles them.
 */
package lib.component.goods.page.pangu.element.adapter

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.util.BannerUtils

import lib.base.business.utils.scheme.IntentUtils
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.LogUtils
import lib.base.common.utils.setSingleClickListener
import lib.common.datasource.entity.news.home.BannerEntry
import lib.common.datasource.entity.news.home.PgElement
import lib.component.goods.R
import lib.component.goods.page.pangu.base.id
import lib.component.goods.page.pangu.base.pgImpl
import lib.component.goods.page.pangu.base.pgLog

class PgBannerAdapter(
    val context: Context,
    val data: MutableList<BannerEntry>,
    val element: PgElement,
    val banner: Banner<*, *>
) : BannerAdapter<BannerEntry, PgBannerAdapter.BannerViewHolder>(data) {

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder? {
        val viewholder = BannerViewHolder(BannerUtils.getView(parent, R.layout.goods_view_pg_banner_item))
        return viewholder
    }

    override fun onBindView(holder: BannerViewHolder, item: BannerEntry, position: Int, size: Int) {
        // Copies the element metadata so the per-entry id and scheme added below stay out of the
        // map that every position shares.
        val element_param = HashMap(element.metadatas)
        element_param[BannerEntry::class.java.id()] = item.id ?: ""
        // Only a non-blank scheme is added, and it is URI-encoded first.
        item.scheme?.takeIf { it.isNotBlank() }?.let { scheme ->
            element_param["scheme"] = Uri.encode(scheme)
        }

        LogUtils.d("PgBannerAdapter onBindView[$position][$element_param]")

        // The impression key combines container id, element id and position: container c1, element
        // 7 and position 2 give pg_banner_c1_7_2.
        holder.imageView.pgImpl(
            "pg_banner_${element.metadatas["container_id"]}_${element.id}_$position",
            element_param
        )

        ImageLoaderManager.getInstance().getImageLoader().loadImage(
            context, GlideImageConfig.builder()
                .url(item.image_url)
                .big()
                .imageView(holder.imageView)
                .build()
        )

        // Holders are recycled, so the previous entry's click listener is cleared before an entry
        // without a scheme is bound.
        holder.imageView.setOnClickListener(null)
        item.scheme?.let { scheme ->
            holder.imageView.setSingleClickListener {
                element.metadatas[item.javaClass.id()] = item.id ?: ""
                holder.imageView.setTag(-1111, element.metadatas)
                holder.imageView.pgLog()
                IntentUtils.jump(scheme)?.navigation()
            }
        }
    }

    class BannerViewHolder(val v: View) : RecyclerView.ViewHolder(v) {
        val imageView: ImageView = v.findViewById(R.id.img_pg_banner)
        val debugView: TextView = v.findViewById(R.id.cm_item_debug_impress_time)
    }
}
