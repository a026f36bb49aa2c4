/*
 * Binds a region row with its title and icon. On a tap it posts a RegionChooseEvent on RxBus when
 * built with mClickDoneChoose true; otherwise it saves the region and restarts the app.
 */
package lib.component.user.page.language

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import lib.base.business.utils.language.RegionManageUtil
import lib.base.business.utils.scheme.IntentUtils
import lib.base.common.bus.RxBus
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.setSingleClickListener
import lib.common.datasource.entity.language.RegionInfo
import lib.component.user.R
import lib.component.user.page.language.bus.RegionChooseEvent

class UserRegionAdapter(private val mClickDoneChoose: Boolean = false) : BaseQuickAdapter<RegionInfo, BaseViewHolder>(R.layout.user_item_region) {

    override fun convert(helper: BaseViewHolder, item: RegionInfo) {
        val index = helper.adapterPosition.plus(1)
        helper.setText(R.id.tv_name, item.display_title)
        val iv_region = helper.getView<ImageView>(R.id.iv_region)
        // The icon is loaded with the shared ImageLoaderManager instance, not with a loader passed
        // in as in the favorite adapter.
        ImageLoaderManager.getInstance()
                .getImageLoader()
                .loadImage(
                        context,
                        GlideImageConfig
                                .builder()
                                .url(item.display_icon_url)
                                .imageView(iv_region)
                                .build()
                )



        // Unlike the language adapter, this one does not compare against the stored region, so
        // tapping the current region in direct mode still saves it and restarts the app.
        helper.itemView.setSingleClickListener {
            if (mClickDoneChoose) {
                RxBus.getDefault().post(RegionChooseEvent(item))
            } else {
                RegionManageUtil.setRegionSP(item)
                IntentUtils.goRestart()
            }
        }


    }
}
