/*
 * A bottom sheet that lists goods information as key and value rows in layout_information. Two
 * fixed images follow the rows, each preceded by a one-pixel divider. Rows are built once in
 * onCreate from the infos list given to the constructor. The sheet's height is capped relative to
 * the screen, so a long list scrolls or clips within that cap rather than covering the whole
 * screen.
 */
package lib.component.goods.page.goodsdetail.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils

import lib.common.datasource.entity.news.item.Information
import lib.component.goods.R

class GoodsDescriptionDialog(
    private val mContext: Context,
    private val infos: List<Information>
) :
    BottomPopupView(mContext), View.OnClickListener {

    override fun getImplLayoutId(): Int {
        return R.layout.goods_view_goods_information
    }

    /**
     * Caps the height at 90% of XPopupUtils.getScreenHeight(context); for example, 2000 becomes 1800.
     */
    override fun getMaxHeight(): Int {
        return (XPopupUtils.getScreenHeight(context) * 0.9f).toInt()
    }

    override fun onClick(v: View) {
        when (v.id) {
        }
    }

    override fun onCreate() {
        super.onCreate()

        val info = findViewById<LinearLayout>(R.id.layout_information)
        // Each Information adds one row, in list order, and its key gets a colon appended; for
        // example, key "Size" shows as "Size:". An empty list leaves only the dividers and images.
        infos.forEach {
            // Inflating with a null root means the row gets default LinearLayout params from
            // addView, and layout_ attributes on the item's root are not applied.
            val view = View.inflate(
                mContext,
                R.layout.goods_view_goods_information_item,
                null
            )
            view.findViewById<TextView>(R.id.tv_goods_information_key).text = "${it.key}:"
            view.findViewById<TextView>(R.id.tv_goods_information_value).text = it.value
            info.addView(view)
        }

        val imageDivider1 = ImageView(mContext)
        imageDivider1.setImageResource(R.drawable.shape_divider_horizontal)
        // The addView width and height are in pixels, so each divider is exactly one pixel tall at
        // full width.
        info.addView(imageDivider1, LinearLayout.LayoutParams.MATCH_PARENT, 1)

        val image1 = ImageView(mContext)
        // adjustViewBounds with WRAP_CONTENT height lets the full-width image keep its aspect
        // ratio instead of leaving empty space.
        image1.adjustViewBounds = true
        image1.setImageResource(R.mipmap.ic_new_dp_info1)
        info.addView(image1, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        val imageDivider2 = ImageView(mContext)
        imageDivider2.setImageResource(R.drawable.shape_divider_horizontal)
        info.addView(imageDivider2, LinearLayout.LayoutParams.MATCH_PARENT, 1)

        val image2 = ImageView(mContext)
        image2.adjustViewBounds = true
        image2.setImageResource(R.mipmap.ic_new_dp_info2)
        info.addView(image2, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

    }

}
