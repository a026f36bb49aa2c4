package lib.common.datasource.entity

import lib.common.datasource.entity.DataTransUtils.toCmRes
import lib.common.datasource.entity.DataTransUtils.toNormalPrice
import org.junit.Assert.assertEquals
import org.junit.Test

class DataTransUtilsTest {

    @Test
    fun imageHostsAndPricesConvert() {
        // image hosts: old CDNs and plain http move to the image host over https
        assertEquals("https://img.media.example/a.png", "http://cdn1.old-media.example/a.png".toCmRes())
        assertEquals("https://img.media.example/b.png", DataTransUtils.toCmRes("https://cdn3.old-media.example/b.png"))
        assertEquals("https://res.shop.example/c.png", "http://res.shop.example/c.png".toCmRes())
        assertEquals("", DataTransUtils.toCmRes("  "))
        assertEquals("", DataTransUtils.toCmRes(null))
        // decimal amounts to cents, rounded; anything unparsable to ""
        assertEquals("1234", DataTransUtils.toNewPriceValue("12.34"))
        assertEquals("29", DataTransUtils.toNewPriceValue("0.29")) // 28.999999999999996 before rounding
        assertEquals("", DataTransUtils.toNewPriceValue("12,34"))
        // cents back to amounts; negative, unparsable or missing give -1
        assertEquals(12.5, "1250".toNormalPrice(), 0.0)
        assertEquals(0.0, DataTransUtils.toNormalPrice("0"), 0.0)
        assertEquals(-1.0, DataTransUtils.toNormalPrice("-100"), 0.0)
        assertEquals(-1.0, DataTransUtils.toNormalPrice(null), 0.0)
        // display values: whole amounts drop their decimals only with toInt
        assertEquals("12", DataTransUtils.toNormalPriceValue("1200", true))
        assertEquals("12.5", DataTransUtils.toNormalPriceValue("1250", true))
        assertEquals("12.0", DataTransUtils.toNormalPriceValue("1200"))
        assertEquals("0", DataTransUtils.toNormalPriceValue(null, true))
        assertEquals("0.00", DataTransUtils.toNormalPriceValue("x"))
    }
}
