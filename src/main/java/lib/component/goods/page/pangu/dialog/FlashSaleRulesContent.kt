/*
 * A centred popup that shows the flash-sale rules. onCreate joins four rule strings into one text,
 * each numbered and separated by a blank line; the fourth is formatted with a name. Both the close
 * icon and the OK button dismiss the popup.
 */
package lib.component.goods.page.pangu.dialog

import android.content.Context
import android.view.View
import android.widget.TextView

import com.lxj.xpopup.core.CenterPopupView

import lib.base.common.utils.setSingleClickListener
import lib.component.goods.R

class FlashSaleRulesContent(private val mContext: Context) : CenterPopupView(mContext) {

        override fun getImplLayoutId(): Int {
            return R.layout.goods_pop_flash_sale_rules
        }
        override fun onCreate() {
            super.onCreate()
            // Numbering and spacing are added here; the string resources hold only the rule text.
            findViewById<TextView>(R.id.rule_flash_sale).text = "1.${context.getString(R.string.flash_sale_rule_1)}\n\n2.${context.getString(R.string.flash_sale_rule_2)}\n\n3.${context.getString(R.string.flash_sale_rule_3)}\n\n4.${context.getString(R.string.flash_sale_rule_4,"ShopNest")}"

            findViewById<View>(R.id.iv_close).setSingleClickListener {
                dismiss()
            }
            findViewById<View>(R.id.ok_flash_sale).setSingleClickListener {
                dismiss()
            }

        }
}
