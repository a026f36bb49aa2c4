/*
 * Holds the goods module's string and integer constants in a companion object, so they are read as
 * SystemConstant.NAME without creating an instance.
 */
package lib.component.goods.base

class SystemConstant {

    companion object {

        const val ITEM_REVIRES_LIMIT = 666

        const val SHOP_DETAIL_TYPE_MALL = "MALL"
        const val SHOP_DETAIL_TYPE_SHOP = "SHOP"

        const val BANNER_FOOTER_SOCIALVIEW_NORMAL = "normal"

        //banner信息流的header上的"更多"按钮携带的标识
        const val BANNER_HEADER_MORE = "banner_header_more"


        const val SEARCHRESULT_SEARCH_OPTIONS = "SEARCH_OPTIONS"

        const val SEARCHRESULT_ITEMS = "ITEMS"

        const val OTHER_EXTRA_TYPE_BANNER = "banner"

        const val OTHER_EXTRA_TYPE_ITEM = "item"
    }

}
