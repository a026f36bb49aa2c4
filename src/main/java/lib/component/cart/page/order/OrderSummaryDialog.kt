/*
 * Shows an order summary popup for a list of cart entry keys. Rows come either from setContent or,
 * on show, are built in parallel from the keys. Each key is matched first against skus already in
 * the cart, and otherwise against goods details fetched through a routed service.
 * OrderSummarySubscriber groups the results by mall, appends them to orderSummaryList and shows
 * the popup. The popup's beforeShow callback then hands that list to the content view.
 */
package lib.component.cart.page.order

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.SimpleCallback
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import lib.base.common.utils.SchedulerUtils
import lib.base.business.utils.LogEventUtils
import lib.base.common.utils.LogUtils
import lib.base.common.utils.addTo
import lib.commom.router.RouterUtils
import lib.commom.router.service.GoodsInfoService
import lib.common.datasource.entity.news.item.CMItemDetail
import lib.common.datasource.entity.news.item.Price
import lib.common.datasource.entity.news.item.Sku
import lib.common.datasource.entity.old.user.Prices
import lib.component.cart.CartManager
import lib.component.cart.entity.OrderSummaryEntity
import mvp.PageView

class OrderSummaryDialog(private val mContext: Context, private val entryKeys: List<String>? = null) : LifecycleObserver {
    private var prices: Prices? = null
    private var orderSummaryContent: OrderSummaryContent? = null
    var orderSummaryDialog: BasePopupView? = null
    /**
     * Holds the key-loading subscription and is disposed in onDestroy. Only AppCompatActivity
     * hosts register for that event.
     */
    private var mCompositeDisposable = CompositeDisposable()
    /**
     * OrderSummarySubscriber appends to this list on the main thread, and the content view reads
     * it on every show.
     */
    val orderSummaryList = mutableListOf<OrderSummaryEntity>()

    init {
        if (mContext is AppCompatActivity) {
            mContext.lifecycle.addObserver(this)
        }
        initDialog()
    }

    private fun initDialog() {
        orderSummaryContent = OrderSummaryContent(mContext)
        // The popup is built once and reused. Touching outside it does not dismiss it.
        orderSummaryDialog = XPopup.Builder(mContext)
            .dismissOnTouchOutside(false)
            .setPopupCallback(object : SimpleCallback() {
                override fun beforeShow(popupView: BasePopupView?) {
                    super.beforeShow(popupView)
                    orderSummaryContent?.update(prices, orderSummaryList)
                }

            })
            .asCustom(orderSummaryContent)

    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        mCompositeDisposable.dispose()
    }

    fun setContent(prices: Prices?, entries: List<OrderSummaryEntity>? = null) {
        this.prices = prices
        // A null or empty list keeps the existing rows, but prices is always replaced.
        if (entries?.isNotEmpty() == true) {
            orderSummaryList.clear()
            orderSummaryList.addAll(entries)
        }
    }

    fun show() {
        // When rows already exist, the method tries show() first and returns if that yields a
        // popup, which skips reloading.
        if (orderSummaryList.isNotEmpty() && orderSummaryDialog?.show() != null) {
            return
        }
        entryKeys?.takeIf { it.isNotEmpty() }?.let { keys ->
            LogUtils.log("OrderSummaryEntity keys:$keys")
            val pageView = (mContext as? PageView)
            pageView?.showLoading()
            // Keys are mapped concurrently on IO threads and merged back by sequential(), so rows
            // do not arrive in key order. Each row therefore carries sortIndex, the key's position
            // in the list.
            Flowable.fromIterable(keys)
                .parallel()
                .runOn(SchedulerUtils.io())
                .map { selectedSkuKey ->
                    // each key holds spu id, sku id and quantity joined by "-"
                    val spu_id_sku_id = selectedSkuKey.split("-").takeIf { list -> list.size == 3 }
                    spu_id_sku_id?.let { list->

                        val cartItem = CartManager.instance.skuInCart[list[1]]
                        cartItem?.let {
                            val sku = Sku(images = listOf(it.sku_image ?: ""), spu_id = it.spu_id, sku_id = it.sku_id, attributes = it.attributes)
                            OrderSummaryEntity(2, name = it.title, data = sku, mall = it.mall, total_price = it.total_price, sortIndex = keys.indexOf(selectedSkuKey),
                                quantity = list[2].toIntOrNull() ?: 1
                            )
                        } ?: kotlin.run {
                            // With no cart entry, this fetches goods detail by spu id. It blocks
                            // the IO worker until the first emission, falling back to an empty
                            // CMItemDetail.
                            val service = RouterUtils.getInstance().navigation(GoodsInfoService::class.java)
                            service?.getGoodsDetail(list[0])?.blockingFirst(CMItemDetail())?.let { detail->
                                detail.skus?.takeIf { it.isNotEmpty() }?.let { skus ->
                                    var productEntity: OrderSummaryEntity? = null
                                    // The loop keeps the last sku whose id matches. If none match,
                                    // the null result is replaced by the trailing empty type-2
                                    // entity.
                                    skus.forEach { sku ->
                                        sku.sku_id?.takeIf { it.isNotBlank() }?.takeIf { it == list[1] }?.let {
                                            val quantity = list[2].toIntOrNull() ?: 1
                                            // Unit price is parsed as a decimal: "15" with
                                            // quantity 3 gives 45, while "15.5" gives 46.5.
                                            val price = ( detail.spu?.display_info?.display_price?.v?.toBigDecimalOrNull() ?: 0.toBigDecimal()) * quantity.toBigDecimal()
                                            productEntity = OrderSummaryEntity(2, name = detail.spu?.title, data = sku, mall = detail.mall,
                                                                               total_price = Price(detail.spu?.display_info?.display_price?.c,price.toString()),
                                                                               sortIndex = keys.indexOf(selectedSkuKey), quantity = quantity
                                            )
                                        }
                                    }
                                    productEntity
                                }
                            }


                        }
                    } ?: OrderSummaryEntity(itemType = 2)
                }
                .sequential()
                .observeOn(SchedulerUtils.mainThread())
                ?.subscribeWith(OrderSummarySubscriber(pageView, this@OrderSummaryDialog)).addTo(mCompositeDisposable)

        } ?: kotlin.run {
           // Reached when entryKeys is null or empty; nothing is loaded or shown.
           LogEventUtils.network("OrderSummaryDialog show entryKeys is empty")
        }
    }

}
