package lib.base.common.utils

import android.util.Base64
import java.io.File

object Base64Utils {
    /** The file's bytes as one Base64 line, as the upload endpoints take them. */
    @JvmStatic
    fun toBase64(file: File): String = Base64.encodeToString(file.readBytes(), Base64.NO_WRAP)
}
