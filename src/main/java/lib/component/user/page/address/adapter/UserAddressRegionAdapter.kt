/*
 * Lists RegionInfo entries grouped by first letter, with a letter header only on each group's
 * first row. It also shows a check mark beside the row whose display_title matches mRegionInfo,
 * along with the region icon. updateListView replaces that selection and redraws every row.
 * Tapping a row posts a SelectAddressRegionEvent on RxBus instead of changing the selection here.
 */
package lib.component.user.page.address.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import lib.base.common.bus.RxBus
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.common.datasource.entity.language.RegionInfo
import lib.component.user.R
import lib.component.user.page.address.bus.SelectAddressRegionEvent

/**
 *
 * Region 适配器
 */
class UserAddressRegionAdapter(private var mRegionInfo: RegionInfo) : BaseQuickAdapter<RegionInfo, BaseViewHolder>(R.layout.user_item_address_region, null) {

    /**
     * Scans linearly for the first index whose uppercased first letter has the given char code,
     * returning -1 when none matches. Headers appear once per group only if the data is sorted by
     * letter.
     */
    fun getPositionForSection(section: Int): Int {
        for (i in 0 until data.size) {
            val first_letter = data[i].first_letter;
            val firstChar = first_letter.toUpperCase()[0]
            if (firstChar.code == section) {
                return i
            }
        }
        return -1
    }

    /**
     * Returns the char code of the row's first letter, without uppercasing it.
     */
    fun getSectionForPosition(position: Int) =data[position].first_letter[0].code


   fun updateListView(regionInfo:RegionInfo) {
       this.mRegionInfo = regionInfo
        notifyDataSetChanged()
    }


    override fun convert(holder: BaseViewHolder, region: RegionInfo) {
        val position: Int = holder.adapterPosition
        val mTxtCatalog = holder.getView<TextView>(R.id.catalog)
        var mIvChoose = holder.getView<ImageView>(R.id.iv_checked)
        val section: Int = getSectionForPosition(position)
        // For example, with letters A, A, B, row 1 gets section 65 and the lookup returns 0, so
        // its header is hidden. Row 2 gets 66, the lookup returns 2, and its header is shown.
        if (position == getPositionForSection(section)) {
            mTxtCatalog.visibility=View.VISIBLE;
            mTxtCatalog?.text = data[position].first_letter
        } else {
            mTxtCatalog.visibility=View.GONE
        }

        // The selection is matched by title, so every row with that title gets checked. INVISIBLE
        // keeps the space so rows stay aligned.
        if (mRegionInfo.display_title==region.display_title) {
            mIvChoose.visibility=View.VISIBLE
        } else {
            mIvChoose.visibility=View.INVISIBLE
        }
        var img = holder.getView<ImageView>(R.id.iv_region)
        ImageLoaderManager.getInstance().getImageLoader()
            .loadImage(context, GlideImageConfig.builder().url(region.display_icon_url).imageView(img).build())
        holder.setText(R.id.tv_region,region.display_title)

        // The listener is set again on each bind so that it captures this row's region.
        holder.itemView.setOnClickListener {
            RxBus.getDefault().post(SelectAddressRegionEvent(region))
        }
    }


}
