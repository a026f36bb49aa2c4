/*
 * Groups the string constants for element kinds, matched case-sensitively against PgElement.type;
 * it holds no instance state. As const vals, the values are inlined into the code that uses them,
 * so renaming a value means rebuilding its users. Note that FREE_SHIPPING is the same string as
 * PgContainer.CONTAINER_ID_FREE_SHIPPING.
 */
package lib.common.datasource.entity.news.home

/**
 * element类型
 */
class PgElementType {
    companion object {
        /**
         * Banner
         */
        const val BANNER = "BANNER"

        /**
         * 单图
         */
        const val SINGLE_IMAGE = "SINGLE_IMAGE"

        /**
         * 多图
         */
        const val MULTI_IMAGES = "MULTI_IMAGES"

        /**
         * 滑动图
         */
        const val SLIDABLE_IMAGE = "SLIDABLE_IMAGE"

        /**
         * 优惠券
         */
        const val COUPON = "COUPON"

        /**
         * 导航
         */
        const val NAVIGATOR = "NAVIGATOR"

        /**
         * 闪购
         */
        const val FLASHSALE = "FLASHSALE"

        /**
         * 闪购tab
         */
        const val FLASHSALE_TAB = "FLASHSALE_TAB"

        /**
         * 图片商品
         */
        const val IMAGE_PRODUCTS = "IMAGE_PRODUCTS"

        /**
         * 免邮
         */
        const val FREE_SHIPPING = "FREE_SHIPPING"

        /**
         * tab
         */
        const val TAB = "TAB"
    }
}
