/*
 * Adapter for the left-hand category list that highlights one selected row. The selection index is
 * kept apart from the data and compared with each holder's adapter position after adding the
 * header count, so updateSelect redraws every row to move the highlight. A config switch decides
 * whether category icons are shown.
 */
package lib.component.goods.page.search.adapter

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import lib.base.business.utils.config.CMConfigUtils
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.component.goods.R
import lib.component.goods.entity.CategoryWrap

class CategoryAdapter(data: MutableList<CategoryWrap>) : BaseQuickAdapter<CategoryWrap, BaseViewHolder>(R.layout.goods_item_category_left, data) {
    /**
     * Index into the data list, not an adapter position; it starts at the first item.
     */
    private var selectedPos = 0

    val selectPos: Int
        get() = selectedPos

    fun updateSelect(pos: Int) {
        selectedPos = pos
        // A full refresh is used because both the old and the new selected rows must be bound
        // again.
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: CategoryWrap) {
        val layoutCategory: View = helper.getView(R.id.layout_goods_category_title)
        // When icons are turned off in config, the image view stays as it is and no loading or
        // tinting happens.
        val imgCategory: ImageView? = if (CMConfigUtils.isShowCate1Img()) helper.getView(R.id.img_goods_category_title) else null
        imgCategory?.setVisibility(View.VISIBLE)
        val tvCategory: TextView = helper.getView(R.id.tv_goods_category_title)
        tvCategory.text = item.category?.name ?: ""
        // The header count is added so that, for example, data index 0 with one header matches
        // adapter position 1.
        if (helper.adapterPosition == selectedPos + headerLayoutCount) {
            layoutCategory.setBackgroundResource(R.color.cm_p4_ff)
            tvCategory.setTextColor(ContextCompat.getColor(context, R.color.cm_p2_1e))
            tvCategory.typeface = Typeface.DEFAULT_BOLD
            imgCategory?.setColorFilter(ContextCompat.getColor(context, R.color.cm_theme))
        } else {
            layoutCategory.background = null
            tvCategory.setTextColor(ContextCompat.getColor(context, R.color.cm_s1_8b))
            tvCategory.typeface = Typeface.DEFAULT
            imgCategory?.colorFilter = null
        }
        imgCategory?.let {
            ImageLoaderManager.getInstance().imageLoader.loadImage(context,
                    GlideImageConfig.builder()
                            .url(item.category?.logo ?: "")
                            .imageView(it)
                            .build())
        }
    }
}
