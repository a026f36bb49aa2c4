/*
 * Glide transformation that makes a blurred, view-sized copy of the picture; radius and sampling
 * also key its caches.
 */
package transformation

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * A blurred copy of the picture to lie behind it as a background: scaled down by sampling,
 * box-blurred by radius px there, and scaled back up to the view's size.
 */
class BackgroundTransformation(private val radius: Int, private val sampling: Int) : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // sampling is expected to be at least 1. With sampling 4, a 400×300 picture is blurred at
        // 100×75. coerceAtLeast keeps each side at least 1 px.
        val w = (toTransform.width / sampling).coerceAtLeast(1)
        val h = (toTransform.height / sampling).coerceAtLeast(1)
        val small = Bitmap.createScaledBitmap(toTransform, w, h, true)
            .let { if (it !== toTransform && it.isMutable) it else it.copy(Bitmap.Config.ARGB_8888, true) }
        val src = IntArray(w * h).also { small.getPixels(it, 0, w, 0, 0, w, h) }
        val out = IntArray(w * h)
        // The cap keeps y + r from overflowing. With radius 0, each pixel averages only itself.
        val r = radius.coerceAtMost(maxOf(w, h))
        for (y in 0 until h) for (x in 0 until w) {
            var a = 0; var red = 0; var g = 0; var b = 0; var n = 0
            // The window is sampled every r/4 px: radius 10 steps by 2 and reads up to 11×11
            // pixels instead of 21×21. Each range starts at or before y and ends at or after it,
            // so n is at least 1.
            for (yy in maxOf(0, y - r)..minOf(h - 1, y + r) step maxOf(1, r / 4)) {
                for (xx in maxOf(0, x - r)..minOf(w - 1, x + r) step maxOf(1, r / 4)) {
                    val c = src[yy * w + xx]
                    a += c ushr 24; red += (c shr 16) and 0xff; g += (c shr 8) and 0xff; b += c and 0xff; n++
                }
            }
            out[y * w + x] = ((a / n) shl 24) or ((red / n) shl 16) or ((g / n) shl 8) or (b / n)
        }
        small.setPixels(out, 0, w, 0, 0, w, h)
        return Bitmap.createScaledBitmap(small, outWidth, outHeight, true)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Radius and sampling enter the disk key, so different settings are cached apart.
        messageDigest.update("$ID$radius,$sampling".toByteArray(CHARSET))
    }

    override fun equals(other: Any?): Boolean =
        other is BackgroundTransformation && other.radius == radius && other.sampling == sampling

    override fun hashCode(): Int = ID.hashCode() + radius * 31 + sampling

    private companion object {
        const val ID = "transformation.BackgroundTransformation"
    }
}
