/*
 * Glide transformation that crops to a circle and draws a ring over its edge; the border width and
 * colour key its caches.
 */
package transformation

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/** A fully rounded picture (the circle that fills the view) with a ring of borderWidth px in borderColor. */
class RoundedCornersTransformation2(private val borderWidth: Float, private val borderColor: Int) : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val bitmap = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = borderWidth
        paint.color = borderColor
        // The ring's radius comes from the shorter side, so a non-square bitmap still gets a whole
        // circle.
        val radius = minOf(bitmap.width, bitmap.height) / 2f
        // A stroke is centred on its path, so drawing at the radius minus half the width keeps the
        // ring inside. On a 200 px bitmap with an 8 px border, the circle is drawn at 96 and
        // covers 92 to 100.
        Canvas(bitmap).drawCircle(bitmap.width / 2f, bitmap.height / 2f, radius - borderWidth / 2, paint)
        return bitmap
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Width and colour enter the disk key, so differently bordered results are cached apart.
        messageDigest.update("$ID$borderWidth,$borderColor".toByteArray(CHARSET))
    }

    override fun equals(other: Any?): Boolean =
        other is RoundedCornersTransformation2 && other.borderWidth == borderWidth && other.borderColor == borderColor

    override fun hashCode(): Int = ID.hashCode() + borderWidth.hashCode() * 31 + borderColor

    private companion object {
        const val ID = "transformation.RoundedCornersTransformation2"
    }
}
