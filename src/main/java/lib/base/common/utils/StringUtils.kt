package lib.base.common.utils

object StringUtils {
    /**
     * 将 Csv 字符串转换为 Json 格式字符串
     */
    fun Csv2Json(content: String): String {
        val strBuffer = StringBuilder()
        strBuffer.append("[\n")
        // Line one is the header. Splitting is on "\n" (with an optional "\r") and ",", so
        // quoted commas still split.
        val strArray = content.trimEnd('\r', '\n').split("\r?\n".toRegex()).toTypedArray()
        val keys = strArray[0].split("\\,".toRegex()).toTypedArray()
        for (i in 1 until strArray.size) {
            strBuffer.append("\t")
            strBuffer.append("{")
            strBuffer.append("\n")
            // Fields beyond the header's count stay joined in the last field, and a shorter row
            // just omits keys. Trailing line breaks are dropped before splitting.
            val values = strArray[i].split("\\,".toRegex(), keys.size).toTypedArray()
            for (j in values.indices) {
                strBuffer.append("\t")
                strBuffer.append("\t")
                strBuffer.append("\"")
                strBuffer.append(escapeJson(keys[j]))
                strBuffer.append("\":")
                strBuffer.append("\"")
                strBuffer.append(escapeJson(values[j]))
                strBuffer.append("\"")
                if (j < values.size - 1) {
                    strBuffer.append(",")
                    //最后一个没有逗号
                    strBuffer.append("\n")
                } else {
                    strBuffer.append("\n")
                }
            }
            //最后一个没有逗号
            strBuffer.append("\t")
            if (i < strArray.size - 1) {
                strBuffer.append("},\n")
            } else {
                strBuffer.append("}\n")
            }
        }
        strBuffer.append("]")
        return strBuffer.toString()
    }

    fun getCsvformAsset(fileName: String?): String {
        return Csv2Json(getStringFromAssets(fileName))
    }

    fun getStringFromAssets(fileName: String?): String {
        var result = ""
        try {
            //Return an AssetManager instance for your application's package.
            val am = ImageLoaderManager.getApp().assets
            // A null name throws here. Like any failure below it is caught and leaves "", for
            // which Csv2Json yields "[\n]".
            am.open(fileName!!).use { stream ->
                //Gets the number of bytes that can be read (or skipped over) from this input stream without blocking by the next invocation of a method for this input stream.
                val size = stream.available()
                val buffer = ByteArray(size)
                stream.read(buffer)
                result = String(buffer, Charsets.UTF_8)
            }
            /*UTF-8文件可能带有BOM（EF BB BF），读取后去掉\uFEFF字符*/
            if (result.startsWith("\uFEFF")) {
                result = result.replace("\uFEFF", "")
            } else if (result.endsWith("\uFEFF")) {
                result = result.replace("\uFEFF", "")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * 将字符串转换为相应的Unicode转义字符串
     */
    fun string2Unicode(string: String): String {
        val buffer = StringBuffer()
        for (element in string) {
            buffer.append("\\u" + String.format("%04x", element.code))
        }
        return buffer.toString()
    }

    private fun escapeJson(value: String): String {
        return value.replace("\\", "\\\\").replace("\"", "\\\"")
    }
}
