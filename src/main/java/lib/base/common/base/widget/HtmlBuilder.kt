package lib.base.common.base.widget

import android.os.Build
import android.text.Html
import android.text.Spanned
import android.text.TextUtils

/**
 * Builds a small piece of HTML (text, coloured runs, open and closed tags) and turns it into
 * styled text. Appended text is escaped, so only the tags added through the builder take effect.
 */
class HtmlBuilder {
    private val html = StringBuilder()

    fun append(text: CharSequence?) = apply { html.append(TextUtils.htmlEncode(text?.toString() ?: "")) }

    fun font(color: Int, text: CharSequence?) = apply {
        html.append(String.format("<font color=\"#%06X\">", 0xFFFFFF and color))
        append(text)
        html.append("</font>")
    }

    fun open(tag: String) = apply { html.append('<').append(tag).append('>') }

    fun close(tag: String) = apply { html.append("</").append(tag).append('>') }

    fun b() = open("b")

    fun build(flags: Int = Html.FROM_HTML_MODE_LEGACY): Spanned =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(html.toString(), flags)
        else @Suppress("DEPRECATION") Html.fromHtml(html.toString())

    override fun toString(): String = html.toString()
}
