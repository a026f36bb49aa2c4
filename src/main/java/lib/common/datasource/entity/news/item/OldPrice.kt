/*
 * Wraps fields c and v; toNew builds a Price, passing c unchanged and v through
 * DataTransUtils.toNewPriceValue.
 */
package lib.common.datasource.entity.news.item

import lib.common.datasource.entity.DataTransUtils

/**
 * 价格信息
 */
data class OldPrice(
        /**
         * 币种
         */
        val c: String? = null,

        /**
         * 金额
         */
        val v: String? = null
){
 fun toNew(): Price {
   return Price(c,DataTransUtils.toNewPriceValue(v))
 }
}
