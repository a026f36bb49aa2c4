/*
 * Binds PendingInfo entries to banner pages. onCreateHolder inflates user_item_pack_banner, and
 * PackBannerHolder looks up its three views once. onBindView then fills the transit and status
 * text and loads the primary image through the shared image loader, using the constructor's
 * context.
 */
package lib.base.business.base.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.util.BannerUtils
import lib.base.business.R
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.common.datasource.entity.old.user.PendingInfo

class PackBannerAdapter(val context: Context,datas: List<PendingInfo>) :
    BannerAdapter<PendingInfo, PackBannerAdapter.PackBannerHolder>(datas) {
    override fun onBindView(
        holder: PackBannerHolder,
        data: PendingInfo?,
        position: Int,
        size: Int
    ) {
        // A null entry leaves the page showing whatever was bound to it before.
        if(data==null){
            return
        }
        holder.tvPackTransit.text=data.translatedText
        ImageLoaderManager.getInstance().getImageLoader()
            .loadImage(context,GlideImageConfig.builder().url(data.primaryImage).imageView(holder.ivPack).build())
        holder.tv_pack_status.text=data.status
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): PackBannerHolder {
        val view =
            BannerUtils.getView(parent, R.layout.user_item_pack_banner)
        return PackBannerHolder(view)
    }

    /**
     * Caches the view lookups so each bind avoids repeated findViewById calls.
     */
    class PackBannerHolder(view: View) : RecyclerView.ViewHolder(view) {
        var ivPack: ImageView = view.findViewById(R.id.iv_pack)
        var tvPackTransit: TextView = view.findViewById(R.id.tv_pack_transit)
        var tv_pack_status: TextView = view.findViewById(R.id.tv_pack_status)
    }

}
