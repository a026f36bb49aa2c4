/*
 * Shows a Price as its trimmed currency symbol followed by the value formatted with df(2),
 * enlarging only the integer part. That part gets an absolute size when textSizeSp is given,
 * otherwise 1.5 times the view's size; a failure while building the spans falls back to plain
 * text.
 */
package lib.base.business.base.widget

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import lib.base.business.utils.getCurrencySymbol
import lib.base.business.utils.str
import lib.base.common.utils.df
import lib.base.common.utils.sp
import lib.common.datasource.entity.DataTransUtils
import lib.common.datasource.entity.news.item.Price

/**
 * 价格 textview
 *
 */
class CMPriceTextView
@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {


    fun setPrice(price: Price, textSizeSp: Float? = null) {
        val symbol = price.c.getCurrencySymbol().trim()
        val priceValue = DataTransUtils.toNormalPriceValue(price.v).df(2)

        try {
            // Example: with symbol "$" and priceValue "12.50", temp[0] is "12", so the span covers
            // indices 1 to 3, leaving "$" and ".50" unscaled.
            val temp = priceValue.split(".")
            val text = SpannableStringBuilder(symbol + priceValue)
            if (textSizeSp != null) {
                text.setSpan(
                    AbsoluteSizeSpan(textSizeSp.sp()),
                    symbol.length,
                    symbol.length + temp[0].length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } else {
                text.setSpan(
                    RelativeSizeSpan(1.5f),
                    symbol.length,
                    symbol.length + temp[0].length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            setText(text)
        } catch (e: Throwable) {
            // Any Throwable from splitting or span setup shows price.str() without styling
            // instead.
            setText(price.str())
        }
    }

}
