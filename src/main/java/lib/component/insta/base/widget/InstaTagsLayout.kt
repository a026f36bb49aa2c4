/*
 * Overlays text tags on an image: a center-cropped ImageView fills the frame, and a RelativeLayout
 * above it receives one InstaTagTextView per object. setTags scales each object's box to the tag
 * layer's width and stores the box center on the object. It then places tags from top to bottom,
 * moving each below the previous one and picking the side it hangs on. setTags only appends, so
 * clearTags must run before a new batch.
 */
package lib.component.insta.base.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import kotlin.math.abs
import kotlin.math.max
import lib.base.common.utils.LogUtils
import lib.base.common.utils.dp
import lib.common.datasource.entity.old.insta.ImageObject
import lib.common.datasource.entity.old.insta.Info
import lib.component.insta.R

class InstaTagsLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val contentImg = ImageView(context)
    val tagsLayout = RelativeLayout(context)

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        contentImg.scaleType = ImageView.ScaleType.CENTER_CROP
        addView(contentImg, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).also {
            it.gravity = Gravity.CENTER
        })
        addView(tagsLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).also {
            it.gravity = Gravity.CENTER
        })

        textPaint.color = Color.WHITE
        textPaint.textSize = 12F.dp().toFloat()
        textPaint.isFilterBitmap = true
    }

    /**
     * Holds the tags setTags added to tagsLayout; clearTags empties both together so toggling
     * reaches only current tags.
     */
    private val tagTextViews = mutableListOf<InstaTagTextView>()
    private var isDisplayTags = true
    private fun displayTags() {
        isDisplayTags = true
        tagTextViews.forEach {
            it.visibility = VISIBLE
        }
    }

    private fun hideTags() {
        isDisplayTags = false
        tagTextViews.forEach {
            it.visibility = INVISIBLE
        }
    }

    fun changeTagsDisplay() {
        if (isDisplayTags) {
            hideTags()
        } else {
            displayTags()
        }
    }

    fun clearTags() {
        tagsLayout.removeAllViews()
        tagTextViews.clear()
        // Reset to shown because newly created tags start visible.
        isDisplayTags = true
    }

    fun setTags(objects: List<ImageObject>?, info: Info?) {
        if (objects.isNullOrEmpty()) {
            return
        }

        // Reads the explicit layout width, so tagsLayout needs a pixel width before this call;
        // MATCH_PARENT or WRAP_CONTENT are negative values and would break scaling and clamping.
        val width = tagsLayout.layoutParams.width.toFloat()
        // Layout width 1080 and info.width 540 give rate 2; a missing or zero source width falls
        // back to 1, leaving coordinates unscaled.
        val rate = width / (info?.width?.takeIf { it != 0f } ?: 1F)

        val rect = RectF()
        objects.forEach {
            rect.left = (it.coord?.leftTopPoint?.x ?: 0F) * rate
            rect.top = (it.coord?.leftTopPoint?.y ?: 0F) * rate
            rect.right = (it.coord?.rightBottomPoint?.x ?: 0F) * rate
            rect.bottom = (it.coord?.rightBottomPoint?.y ?: 0F) * rate
            // Mutates the caller's objects; the placement loop below reads these centers.
            it.coord?.centerX = rect.centerX()
            it.coord?.centerY = rect.centerY()
        }

        var preImageObject: ImageObject? = null
        // Sorting by center y lets each tag be checked only against the one placed just before it.
        objects.sortedBy {
            it.coord?.centerY ?: 0F
        }.forEachIndexed { index, imageObject ->
            var x = imageObject.coord?.centerX ?: 0F
            var y = imageObject.coord?.centerY ?: 0F
            // Default alternation; for every tag after the first it is recomputed from the
            // previous tag.
            imageObject.isRightDirect = index % 2 == 0
            val objectText = imageObject.type ?: ""

            val bounds = Rect()
            textPaint.getTextBounds(objectText, 0, objectText.length, bounds)
            val param = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            val textImage = InstaTagTextView(context)
            if (imageObject.isRightDirect) {
                textImage.setBackgroundResource(R.mipmap.ic_insta_tag_right)
            } else {
                textImage.setBackgroundResource(R.mipmap.ic_insta_tag_left)
            }
            textImage.text = objectText

            val tagWidth = textPaint.measureText(objectText) + textImage.paddingLeft + textImage.paddingRight
            val fontMetrics = textPaint.fontMetrics
            // Line height plus padding plus 6 is the minimum vertical gap kept between consecutive
            // centers.
            val tagHeight = (fontMetrics.descent - fontMetrics.ascent).toFloat() + textImage.paddingTop + textImage.paddingBottom + 6

            //修正左右
            preImageObject?.let { lastImageObject ->
                val lastX = lastImageObject.coord?.centerX ?: 0F
                val lastY = lastImageObject.coord?.centerY ?: 0F
                //修正上下
                if ((y - lastY) < tagHeight) {
                    // Previous center 100, tagHeight 40, own center 120 gives y 140; storing it
                    // means the next tag is spaced from the moved position.
                    y = lastY + tagHeight
                    imageObject.coord?.centerY = y
                }

                // Tags at least two tag widths apart may share a side; closer ones take the
                // opposite side.
                if (abs(x - lastX) >= tagWidth * 2) {
                    imageObject.isRightDirect = lastImageObject.isRightDirect
                } else {
                    imageObject.isRightDirect = !lastImageObject.isRightDirect
                }
            }

            if (imageObject.isRightDirect) {
                textImage.setBackgroundResource(R.mipmap.ic_insta_tag_right)
            } else {
                textImage.setBackgroundResource(R.mipmap.ic_insta_tag_left)
            }

            if (imageObject.isRightDirect) {
                // Shifts a right-direct tag so its right edge sits on the center point.
                x -= tagWidth
            }

            var finishX = x.toInt()
            // getTextBounds measures from the baseline, so bounds.top is normally negative and
            // raises the tag; the result stays at least 0.
            val finishY = max(bounds.top + y.toInt(), 0)
            // Width 1080, tagWidth 200, x 950 becomes 880; a negative x becomes 0.
            if (finishX + tagWidth - width > 0) {
                finishX = (width - tagWidth).toInt()
            } else if (finishX < 0) {
                finishX = 0
            }

            param.setMargins(finishX, finishY, 0, 0)
            tagsLayout.addView(textImage, param)
            tagTextViews.add(textImage)
            LogUtils.log("tagsLayout addview[$objectText][${contentImg.layoutParams.width}][${contentImg.layoutParams.height}]-[$finishX][$finishY]")
            preImageObject = imageObject
        }
    }
}
