/*
 * Checks strings against regular expressions: email shape, letters and digits within a length
 * range, digits only, and whether any digit occurs.
 */
package lib.base.business.utils

import java.util.regex.Pattern

/**
 * Des: 正则校验
 */
object RegexUtils {

    fun isEmail(data: String?): Boolean {
        return Pattern.matches(
            "^[a-zA-Z0-9.!#\$%&'*+/=?^_`{|}~-]+@[a-zA-Z0-9](?:[a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?(?:\\.[a-zA-Z0-9](?:[a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?)+\$",
            data
        )
    }

    /**
     * 是否为数字或字母 默认长度最多为200
     * @param min 最小长度
     * @param max 最大长度
     */
    fun isNumOrLetter(data: String?, min: Int = 0, max: Int = 200, containSpace: Boolean = false): Boolean {
        // min and max go into the {min,max} quantifier, and containSpace adds \s to the class; for
        // example "ab 12" matches only when containSpace is true.
        return Pattern.matches("^[0-9A-Za-z${if (containSpace) "\\s" else ""}]{$min,$max}$", data)
    }

    /**
     * 是否为纯数字
     */
    fun isNum(data: String?): Boolean {
        // The * quantifier lets the empty string pass as a number.
        return Pattern.matches("^[0-9]*$", data)
    }

    /**
     * 是否包含数字
     */
    fun hasDigit(data: String?): Boolean {
        // Null or blank input returns false without compiling a pattern.
        if (!data.isNullOrBlank()) {
            val p = Pattern.compile(".*\\d+.*")
            val m = p.matcher(data)
            return m.matches()
        }
        return false
    }

}
