/*
 * Declares the cart operations that other modules reach through ARouter, because the interface
 * extends IProvider. Remote reads and updates return RxJava Flowables. The SKU map getters and the
 * selection update are synchronous, and both maps are keyed by String.
 */
package lib.commom.router.service

import android.view.ViewGroup

import com.alibaba.android.arouter.facade.template.IProvider

import io.reactivex.Flowable

import java.util.concurrent.ConcurrentHashMap

import lib.common.datasource.entity.news.cart.CartDetails
import lib.common.datasource.entity.news.cart.CartItem
import lib.common.datasource.entity.news.promotion.PromotionCalc
import lib.common.datasource.entity.old.cart.OrderCoupon
import lib.common.datasource.entity.old.cart.PromotionCalcParam
import lib.common.datasource.entity.old.cart.UpdateCartEntry

interface CartInfoService : IProvider {

    fun getCartDetail(): Flowable<CartDetails>

    fun getCartSelectedSkuList(): ConcurrentHashMap<String, CartItem>

    fun getCartSkuList(): ConcurrentHashMap<String, CartItem>

    fun updateSkuSelectedStatus(skuId: String, isSelected: Boolean)

    fun createElementSlideCartView(parent: ViewGroup)

    fun getOrderCoupon(params: List<String>): Flowable<OrderCoupon>

    fun getPromotionCalc(params: PromotionCalcParam): Flowable<PromotionCalc>

    /**
     * The parameter is nullable and defaults to an empty mutable map. Callers can omit it, pass an
     * empty map or pass null.
     */
    fun updateCart(updateEntries: Map<String, UpdateCartEntry>? = mutableMapOf()): Flowable<Any>
}
