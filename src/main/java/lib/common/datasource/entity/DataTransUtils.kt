/*
 * Rewrites resource URLs and converts price strings between a value scaled by 100 and its normal
 * form. Each conversion exists as a String? extension and as an object wrapper with a JVM name.
 */
package lib.common.datasource.entity

import kotlin.math.round

private const val NEW_PRICE_RATE = 100
object DataTransUtils {
    // Callers use both forms: DataTransUtils.toCmRes(s) and, imported, s.toCmRes().
    @JvmName("cmRes") fun toCmRes(s: String?): String = s.toCmRes()
    @JvmName("newPriceValue") fun toNewPriceValue(s: String?): String = s.toNewPriceValue()
    @JvmName("normalPrice") fun toNormalPrice(s: String?): Double = s.toNormalPrice()
    @JvmName("normalPriceValue") fun toNormalPriceValue(s: String?, toInt: Boolean = false): String = s.toNormalPriceValue(toInt)

    fun String?.toCmRes(): String =
        this?.takeIf { it.isNotBlank() }?.let {
            // Changes http to https, then maps each listed host to one host. Null or blank input
            // gives an empty string.
            it.replace("http://", "https://")
                    .replace("cdn1.old-media.example","img.media.example")
                    .replace("cdn2.old-media.example","img.media.example")
                    .replace("cdn3.old-media.example","img.media.example")
        } ?: ""
    
    fun String?.toNewPriceValue(): String =
        this?.toDoubleOrNull()?.let { round(it * NEW_PRICE_RATE).toInt().toString() } ?: ""
    
    fun String?.toNormalPrice(): Double =
        this?.toDoubleOrNull()?.takeIf { it >= 0 }?.let { it / NEW_PRICE_RATE.toDouble() } ?: -1.toDouble()
    
    fun String?.toNormalPriceValue(toInt: Boolean = false): String {
        return this?.toDoubleOrNull()?.let { price ->
            val temp = price / NEW_PRICE_RATE
            // For example, "300" gives "3" only with toInt, else "3.0". "250" gives "2.5" either
            // way. Unparseable input gives "0" or "0.00".
            if (toInt && 
                price.rem(NEW_PRICE_RATE) == 0.0) temp.toInt().toString()
            else temp.toString()
        } ?:
        if (toInt) "0" else "0.00"
    }
}
