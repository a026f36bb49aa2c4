/*
 * Glide bitmap transformation with no settings, so its cache identity is its constant ID alone.
 */
package transform

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/** A round avatar: the picture cropped to the circle that fills the view. */
class AvatarTransformation : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight)

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The disk cache key is only the bytes of ID, so every avatar crop of one source shares a
        // cached result.
        messageDigest.update(ID.toByteArray(CHARSET))
    }

    /**
     * Any two instances are equal and hash alike, which matches the parameterless key that Glide's
     * memory cache relies on.
     */
    override fun equals(other: Any?): Boolean = other is AvatarTransformation

    override fun hashCode(): Int = ID.hashCode()

    private companion object {
        const val ID = "transform.AvatarTransformation"
    }
}
