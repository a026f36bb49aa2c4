// Stand-in for the tag TextView library (com.view.text), which no reachable registry serves: puts
// an image tag in front of a TextView's text, as an ImageSpan.
package com.view.text

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.view.text.config.TagConfig
import com.view.text.config.Type

fun TextView.addTag(config: TagConfig) {
    val drawable = config.imageResource?.let { ContextCompat.getDrawable(context, it) } ?: return
    val intrinsicWidth = drawable.intrinsicWidth.coerceAtLeast(1)
    val intrinsicHeight = drawable.intrinsicHeight.coerceAtLeast(1)
    var height = config.imageHeight ?: config.height ?: intrinsicHeight
    var width = config.width ?: height * intrinsicWidth / intrinsicHeight
    if (config.drawableZoomType != 1 && config.width != null && config.height != null) {
        // Keeps the image's proportions inside the given box.
        val scale = minOf(width.toFloat() / intrinsicWidth, height.toFloat() / intrinsicHeight)
        width = (intrinsicWidth * scale).toInt()
        height = (intrinsicHeight * scale).toInt()
    }
    drawable.setBounds(0, 0, width, height)
    val tagged = SpannableStringBuilder("\uFFFC").append(text ?: "")
    tagged.setSpan(ImageSpan(drawable, config.align), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    text = tagged
}

fun TextView.addImageTag(block: TagConfig.() -> Unit) {
    addTag(TagConfig(Type.IMAGE).apply(block))
}
