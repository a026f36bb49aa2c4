package lib.base.common.base.widget

import android.text.Spanned
import androidx.core.text.HtmlCompat

/**
 * Builds a short HTML text piece by piece (plain text, coloured runs, bold), then turns it into a Spanned
 * for a TextView. Appended text is taken as HTML.
 */
class HtmlBuilder {
    private val html = StringBuilder()
    private val openTags = ArrayList<String>()

    fun append(text: String?): HtmlBuilder = apply { html.append(text ?: "") }

    /** The text in a colour given as an ARGB int; the alpha is left out. */
    fun font(color: Int, text: String?): HtmlBuilder = apply {
        html.append("<font color=\"#").append(String.format("%06X", color and 0xFFFFFF)).append("\">")
            .append(text ?: "").append("</font>")
    }

    fun open(tag: String): HtmlBuilder = apply {
        html.append('<').append(tag).append('>')
        openTags.add(tag)
    }

    fun b(): HtmlBuilder = open("b")

    /** Closes the tag; without one, the tag opened last. */
    fun close(tag: String? = null): HtmlBuilder = apply {
        val name = tag ?: openTags.lastOrNull() ?: return@apply
        openTags.lastIndexOf(name).takeIf { it >= 0 }?.let { openTags.removeAt(it) }
        html.append("</").append(name).append('>')
    }

    fun build(): Spanned = build(HtmlCompat.FROM_HTML_MODE_LEGACY)

    fun build(flags: Int): Spanned = HtmlCompat.fromHtml(html.toString(), flags)
}
