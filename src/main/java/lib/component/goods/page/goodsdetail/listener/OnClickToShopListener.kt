/*
 * Handles a tap that leads from a product to its seller's listings: it first logs an analytics
 * event, then opens the search screen filtered to the product's shop or, failing that, its mall.
 * The pageSource value picks one of three event names, and all three events carry the same
 * page-type fields and the product's spu_id. Navigation uses the router with a Filters parcelable
 * and a comma-joined page_source string. When spu is null, or it has neither a shop id nor a mall
 * id, only the event is logged and nothing opens.
 */
package lib.component.goods.page.goodsdetail.listener

import android.view.View
import lib.base.business.utils.LogEventUtils
import lib.commom.router.RouterUtils
import lib.common.datasource.entity.news.item.Spu
import lib.common.datasource.entity.news.shop.Mall
import lib.common.datasource.entity.news.shop.Shop
import lib.common.datasource.entity.old.goods.Filters
import org.json.JSONObject

/**
 * pageSource defaults to "shop", which falls into the else branch below and logs cm_click_shop.
 */
class OnClickToShopListener constructor(
        private val spu: Spu?,
        private val pageSource: String = "shop") : View.OnClickListener {

    override fun onClick(v: View) {

        // Only the exact strings "dp_sellercd" and "dp_primary_sellercd" get their own events, and
        // any other value logs cm_click_shop; spu_id is read with ?. so a null spu still logs.
        when {
            pageSource == "dp_sellercd" -> {
                LogEventUtils.getInstance().log(JSONObject().apply {
                    put("event", "cm_click_sellercd")
                    put("app_event", "cm_click_sellercd")
                    put("fb_page_type", "product")
                    put("page_type", "product_detail")
                    put("item_id", spu?.spu_id)
                })
            }
            pageSource == "dp_primary_sellercd" -> {
                LogEventUtils.getInstance().log(JSONObject().apply {
                    put("event", "cm_click_primary_sellercd")
                    put("app_event", "cm_click_primary_sellercd")
                    put("fb_page_type", "product")
                    put("page_type", "product_detail")
                    put("item_id", spu?.spu_id)
                })
            }
            else -> {
                LogEventUtils.getInstance().log(JSONObject().apply {
                    put("event", "cm_click_shop")
                    put("app_event", "cm_click_shop")
                    put("fb_page_type", "product")
                    put("page_type", "product_detail")
                    put("item_id", spu?.spu_id)
                })
            }
        }

        // The shop filter takes priority over the mall filter.
        spu?.let {
            val shopId = it.shop_id
            if (shopId != null) {
                val filters = Filters(shops = listOf(Shop(shop_id = shopId)))
                val postcard = RouterUtils.getInstance().build("/groupsearch/search")
                    .withParcelable("intent_search_filters", filters)
                // page_source joins pageSource, spu_id and shop id with commas; for example, the
                // default source with spu 123 and shop 45 gives "shop,123,45".
                postcard.withString("page_source", "$pageSource,${it.spu_id},$shopId")
                postcard.navigation()
                // Returning here keeps the mall branch from also navigating when both ids are set.
                return
            }

            // Reached only when shop_id is null; the same route and extra keys are used, with a
            // mall filter instead.
            val mid = it.mall_id
            if (mid != null) {
                val filters = Filters(
                    mall = listOf(Mall(mall_id = mid))
                )
                val postcard =
                    RouterUtils.getInstance().build("/groupsearch/search")
                        .withParcelable("intent_search_filters", filters)
                postcard.withString("page_source", "$pageSource,${it.spu_id},$mid")
                postcard.navigation()
            }
        }
    }
}
