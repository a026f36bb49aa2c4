/*
 * Provides the cart service through the router and keeps the shared CartManager caches in sync
 * with the server. getCartDetail fetches the cart and rebuilds three caches while mapping: all
 * SKUs, selected SKUs and selected SKU ids. The getters return those maps, so they hold data only
 * after a fetch has emitted. updateSkuSelectedStatus changes only the selected-id map, and
 * updateCart later sends it to the server. A new fetch replaces any local selection with the
 * server's.
 */
package lib.component.cart.router.service

import android.content.Context
import android.view.ViewGroup
import com.alibaba.android.arouter.facade.annotation.Route
import io.reactivex.Flowable
import java.util.concurrent.ConcurrentHashMap
import lib.base.common.http.ApiException
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.SchedulerUtils
import lib.commom.router.service.CartInfoService
import lib.common.datasource.entity.news.cart.CartDetails
import lib.common.datasource.entity.news.cart.CartItem
import lib.common.datasource.entity.news.promotion.PromotionCalc
import lib.common.datasource.entity.old.cart.CalPriceParam
import lib.common.datasource.entity.old.cart.OrderCoupon
import lib.common.datasource.entity.old.cart.PromotionCalcParam
import lib.common.datasource.entity.old.cart.UpdateCartEntry
import lib.common.datasource.entity.old.cart.UpdateCartParam
import lib.component.cart.CartManager
import lib.component.cart.api.CartService
import lib.component.cart.widget.SlideCartView

@Route(path = "/cart/service/cartinfo")
class CartInfoServiceImpl : CartInfoService {
    /**
     * Nothing needs setting up here.
     */
    override fun init(context: Context?) {

    }

    override fun createElementSlideCartView(parent: ViewGroup) {
        SlideCartView.create(parent)
    }

    override fun getCartDetail(): Flowable<CartDetails> =
        ImageLoaderManager.getAppComponent().repositoryManager.getService(CartService::class.java)
            .getCartDetails()
            .map { data ->
                data.data?.let { dt ->
                    // 数据入库,以便直接读取
                    CartManager.instance.apply {
                        //清空以前数据
                        skuInCart.clear()
                        // Clearing the ids too means local selections made through
                        // updateSkuSelectedStatus are thrown away and rebuilt from the server's
                        // is_selected flags.
                        selectedSkuIds.clear()
                        selectedSkuInCart.clear()
                        dt.mall_cart_groups?.forEach { group ->
                            group.subgroups?.forEach { sub ->
                                //过滤掉被禁用的stid
                                val subGroupCartBaseInfo = if (sub.style_type == "ST_BANNED") {
                                    // Goods in banned subgroups are kept out of every cache, but
                                    // they stay in the returned details.
                                    null
                                } else {
                                    sub
                                }
                                subGroupCartBaseInfo?.goods_list?.forEach { item ->
                                    val skuId = item.sku_id
                                    // Items without a sku_id are skipped. If a sku_id appears
                                    // twice, the later item overwrites the earlier one.
                                    skuId?.let {
                                        skuInCart[skuId] = item
                                        // A null is_selected counts as not selected.
                                        if (item.is_selected == true) {
                                            selectedSkuInCart[skuId] = item
                                            selectedSkuIds[skuId] = true
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The details are passed on unchanged. Missing data turns into an ApiException
                    // error on the stream instead.
                    dt
                } ?: throw ApiException("getCartDetail data is null")
            }

    override fun getCartSelectedSkuList(): ConcurrentHashMap<String, CartItem> =
        CartManager.instance.selectedSkuInCart

    override fun getCartSkuList(): ConcurrentHashMap<String, CartItem> =
        CartManager.instance.skuInCart

    /**
     * Only this call is composed with handleFlowableResult. The promotion and update calls return
     * the raw service stream.
     */
    override fun getOrderCoupon(params: List<String>): Flowable<OrderCoupon> {
        return ImageLoaderManager.getAppComponent().repositoryManager.getService(CartService::class.java)
            .getOrderCoupon(CalPriceParam(entries = params)).compose(SchedulerUtils.handleFlowableResult())
    }

    override fun getPromotionCalc(params: PromotionCalcParam): Flowable<PromotionCalc> {
        return ImageLoaderManager.getAppComponent().repositoryManager.getService(CartService::class.java).getPromotionCalc(params)
    }

    /**
     * Only the map's values are sent, and its keys are ignored. A null map sends null updateSkus.
     * The whole current selected-id map always goes along.
     */
    override fun updateCart(updateEntries: Map<String, UpdateCartEntry>?): Flowable<Any> {
        return ImageLoaderManager.getAppComponent().repositoryManager.getService(CartService::class.java)
            .updateCart(UpdateCartParam(updateSkus = updateEntries?.values, skuSelected = CartManager.instance.selectedSkuIds))
    }

    /**
     * Only selectedSkuIds changes here. selectedSkuInCart keeps its contents until the next
     * getCartDetail.
     */
    override fun updateSkuSelectedStatus(skuId: String, isSelected: Boolean) {
        if (isSelected) {
            CartManager.instance.selectedSkuIds[skuId] = true;
        } else {
            CartManager.instance.selectedSkuIds.remove(skuId)
        }
    }

}
