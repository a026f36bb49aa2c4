// Stand-in for Luban (top.zibin.luban), an image compressor no longer served from any registry reached
// here. It does the work plainly with the platform: each image file over 100 KB is decoded down-sampled
// to a long side of at most 1920 px and written as a JPEG of quality 60 to the cache; smaller files are
// handed back as they are. get() works on the calling thread.
package top.zibin.luban

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.IOException
import java.util.UUID

class Luban private constructor() {
    class Builder internal constructor(private val context: Context) {
        private val paths = ArrayList<String>()

        fun load(paths: List<String>) = apply { this.paths += paths }

        @Throws(IOException::class)
        fun get(): List<File> = paths.map { path ->
            val file = File(path)
            if (file.length() <= 100 * 1024) return@map file
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(path, bounds)
            var sample = 1
            while (maxOf(bounds.outWidth, bounds.outHeight) / sample > 1920) sample *= 2
            val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
                ?: throw IOException("not an image: $path")
            File(context.cacheDir, "luban/${UUID.randomUUID()}.jpg").apply {
                parentFile!!.mkdirs()
                outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 60, it) }
                bitmap.recycle()
            }
        }
    }

    companion object {
        @JvmStatic fun with(context: Context) = Builder(context)
    }
}
