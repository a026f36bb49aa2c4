/*
 * Runs an add-to-cart popup for one product: it selects spec values, sends the chosen SKU to the
 * cart service and reports results to a listener. A caller first calls show, either with an item
 * id (fetched when it is not the current item) or with a loaded CMItemDetail. show stores the
 * item, quantity and preselected attributes, then opens a popup that is built once and reused. Its
 * beforeShow hook pushes that state into AddToCartDialogContent. When the user confirms, the
 * dialog logs events, optionally asks for a promotion quote, then writes the cart, checks free
 * shipping, posts bus events and may jump to checkout.
 */
package lib.base.business.base.dialog

import android.content.Context
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.lxj.xpopup.core.BasePopupView
import java.util.concurrent.TimeUnit
import lib.base.business.R
import lib.base.business.bus.UpdateCartEvent
import lib.base.business.bus.WebViewEvent
import lib.base.business.utils.LogEventUtils
import lib.base.business.utils.gw.GwUtils
import lib.base.business.utils.scheme.IntentUtils
import lib.base.common.base.CommonSubscriber
import lib.base.common.base.SimpleActivity
import lib.base.common.bus.RxBus
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SchedulerUtils
import lib.commom.router.RouterUtils
import lib.commom.router.service.CartInfoService
import lib.commom.router.service.GoodsInfoService
import lib.commom.router.service.UserInfoService
import lib.common.datasource.entity.DataTransUtils
import lib.common.datasource.entity.news.cart.CartDetails
import lib.common.datasource.entity.news.cart.CartItem
import lib.common.datasource.entity.news.compare.CMCompare
import lib.common.datasource.entity.news.home.GwModule
import lib.common.datasource.entity.news.item.Attribute
import lib.common.datasource.entity.news.item.CMItemDetail
import lib.common.datasource.entity.news.item.ImageOrderInfo
import lib.common.datasource.entity.news.item.Sku
import lib.common.datasource.entity.news.promotion.PromotionPrice
import lib.common.datasource.entity.old.cart.PromotionCalcParam
import lib.common.datasource.entity.old.cart.UpdateCartEntry
import com.lxj.xpopup.XPopup
import org.json.JSONArray
import org.json.JSONObject
import com.lxj.xpopup.interfaces.SimpleCallback

class AddToCartDialog constructor(
    private val mActivity: SimpleActivity,
    private var curItemDetail: CMItemDetail?=null,
    private var curCartItem: CartItem? = null,
) {

    /**
     * Built once in initDialog and kept across dismissals, so every show reuses the same popup
     * instance.
     */
    private var addToCartDialog: BasePopupView? = null
    private var addToCartDialogContent: AddToCartDialogContent? = null
    /**
     * Resolved once at construction and may be null; later calls reach it through safe calls.
     */
    private val mCartService = RouterUtils.instance.navigation(CartInfoService::class.java)
    private var listener : OnAddToCartDialogStatusListener? = null
    /**
     * show sets this to true when preselection comes from images or the selected SKU, and to false
     * when the caller passed explicit attributes.
     */
    private var isDefaultSelect : Boolean = true
    private var forceRefreshSelect : Boolean = false
    /**
     * Maps attribute name to chosen value in insertion order; it is cleared and refilled on each
     * show and read by the content through curSelectSpecValue.
     */
    private var curSelectValue : MutableMap<String,String> = LinkedHashMap()
    private var curExtraData : ExtraData?=null
    val curSelectSpecValue : Map<String,String>get() = curSelectValue
    private var isBuyItNow : Boolean = false
    /**
     * Set by each show and handed to the content in beforeShow as the starting quantity.
     */
    private var curQuantity:Int = 1

    init{
        initDialog(mActivity)
    }
    /**
     * The content must be created before the popup builder, because asCustom takes it as the
     * popup's view.
     */
    private fun initDialog(context: Context){
        addToCartDialogContent= AddToCartDialogContent(context,object : OnAddToCartDialogContentListener{
            override fun onClose() {
                listener?.onClose()
            }

            // Logging happens before the cart request. A SKU with a promotion price first gets a
            // promotion quote, and any other SKU goes straight to updateCart.
            override fun onConfirm(sku: Sku, quantity: Int) {
                curExtraData?.let {
                    log_dp_pageload_before_add_cart(curItemDetail,it)
                }
                LogEventUtils.getInstance().log_add_to_cart(curItemDetail,sku,quantity)
                listener?.onConfirm(sku,quantity)
                if(sku.sku_promotion_price != null){
                    isUserEnjoyPromotion(sku,quantity)
                }else{
                    updateCart(sku,quantity)
                }
            }

            override fun onDismiss(skuPrimaryImg: String) {
                listener?.onDismiss(skuPrimaryImg)
            }

        })
        // Outside touches do not close the popup, and it is not destroyed on dismiss, so the view
        // and its listeners survive between shows.
        addToCartDialog= XPopup.Builder(context)
            .dismissOnTouchOutside(false)
            .isDestroyOnDismiss(false)
            .setPopupCallback(object : SimpleCallback(){
                // Runs on every show, so the content always gets the curItemDetail and selection
                // that the latest show call stored.
                override fun beforeShow(popupView: BasePopupView?) {
                    super.beforeShow(popupView)
                    curItemDetail?.let {
                        addToCartDialogContent?.setGoodsDetail(it)
                        // If the item was not opened from a specific SKU and the add-cart select
                        // setting is NONE, any preselection is cleared and the user picks every
                        // spec.
                        if(it.from_sku_id.isNullOrBlank() && GwUtils.addCartSelect() == GwModule.ADD_CART_SELECT_NONE){
                            curSelectValue.clear()
                        }
                        addToCartDialogContent?.update(it,curSelectSpecValue,forceRefreshSelect,curQuantity)
                    }
                }
                override fun onDismiss(popupView: BasePopupView?) {
                    super.onDismiss(popupView)
                    dismiss()
                }
            })
            .asCustom(addToCartDialogContent)
    }



    /**
     * Does nothing unless the last show call passed isBuyItNow=true; updateCart calls it only
     * after a successful cart write.
     */
    private fun isBuyItNow(spec:Sku,quantity:Int =1){
        if (!isBuyItNow) return
        //log
        log_checkout_buyitnow(spec,quantity)
        val skuQuantityList = ArrayList<String>()
        // Each entry has the form spu-sku-quantity, so spu A1, sku B2 and quantity 3 give
        // "A1-B2-3".
        skuQuantityList.add("${spec.spu_id}-${spec.sku_id}-$quantity")
        //navigation
        IntentUtils.onPlaceOrder(cacheOrderEntries = skuQuantityList)
            ?.withBoolean("intent_from_buy_it_now",true)
            ?.navigation()
    }


    /**
     * Asks for a quote on a single unit, and waits at most three seconds. An error or timeout
     * falls back to updateCart without a promotion count, which shows the normal success message.
     */
    private fun isUserEnjoyPromotion(sku: Sku,quantity: Int){
        mCartService?.let { cartInfoService ->
            cartInfoService.getPromotionCalc(PromotionCalcParam(mutableListOf(PromotionPrice(
                spu_id = sku.spu_id,
                sku_id = sku.sku_id,
                quantity = 1,
                price = sku.sku_price?.getPrice()
            )))
            )?.timeout(3, TimeUnit.SECONDS)
                ?.map {
                    // Adds up promotion_quantity over the returned items, counting null as 0;
                    // items with 1 and null give 1, and a missing list gives 0.
                    it.items?.sumOf {price ->
                        price.promotion_quantity ?: 0
                    } ?: 0
                }
                ?.compose(SchedulerUtils.applySchedulers())
                ?.subscribe({
                        updateCart(sku,quantity,it)
                },{
                    it.printStackTrace()
                    updateCart(sku,quantity)
                })

        }


    }


    private fun log_checkout_buyitnow(spec:Sku,quantity:Int){
        LogEventUtils.getInstance().log(
            JSONObject().apply {
                put("event", "checkout")
                put("app_event", "cm_checkout")
                put("fb_page_type", "product")
                put("page_type", "cart")
                put("product_id", curItemDetail?.spu?.spu_id)
                put("product_name", curItemDetail?.spu?.title)
                put("is_promotional",if(spec.sku_promotion_price != null) 1 else 0)
                // Display prices are converted with DataTransUtils when present. A null result
                // removes the key, because org.json put with null drops the mapping.
                put("product_price", spec.sku_display_info?.display_price?.v?.let {
                     DataTransUtils.toNormalPrice(it)
                })
                put("original_price", spec.sku_display_info?.display_original_price?.v?.let {
                    DataTransUtils.toNormalPrice(it)
                })
                put("subtotal_currency",RouterUtils.instance.navigation(UserInfoService::class.java)?.getCurrency())
                put("itemsNum", quantity)
                put("subtotal_value", spec.sku_display_info?.display_price?.v?.let {
                    DataTransUtils.toNormalPrice(it)
                })
                put("product_content", JSONArray().apply {
                    put(JSONObject().apply {
                        put("id", curItemDetail?.spu?.spu_id)
                        put("item_price", spec.sku_display_info?.display_price?.v?.let {
                            DataTransUtils.toNormalPrice(it)
                        })
                        put("original_price", spec.sku_display_info?.display_original_price?.v?.let {
                            DataTransUtils.toNormalPrice(it)
                        })
                        put("is_promotional",if(spec.sku_promotion_price != null) 1 else 0)
                        put("quantity", quantity)
                    })
                })
            }
        )
    }

    // add to cart 埋点
    private fun log_dp_pageload_before_add_cart(result: CMItemDetail?,extraData: ExtraData){
        val instance = LogEventUtils.getInstance()
        // Starts from the shared item-detail payload and overwrites its event fields. onConfirm
        // calls this only after bindExtraData has supplied page context.
        val json = LogEventUtils.getInstance().createItemDetailLogData(result)
        json.put("event", "pageload")
        json.put("app_event", "view_item")
        json.put("page_source", extraData.pageSource)
        json.put("item_position",extraData.position)
        json.put("req_uuid", extraData.reqUuid)
        instance.log(json)
    }

    /**
     * Writes into the current detail object in place, so the next show of the same item sees these
     * comparisons.
     */
    fun setComparePrices(compare_entities: List<CMCompare>? = null) {
        curItemDetail?.compare_entities = compare_entities
    }

    /**
     * A blank or null itemId only logs a failure. An id equal to the current spu reuses the loaded
     * detail and ignores fromSkuId; any other id is fetched under a loading indicator.
     */
    fun show(
        itemId: String?,
        fromSkuId: String? = null,
        forceRefreshSelect: Boolean = false,
        selectByAttributes: JsonObject? = null,
        quantity: Int = 1
    ) {
        this.forceRefreshSelect = forceRefreshSelect
        itemId?.let {
            it.takeIf { id -> id.isNotBlank() }?.let { itemId ->
                if(itemId == curItemDetail?.spu?.spu_id){
                    //当前已经是这个ItemDetail了就直接调用show就行了
                    show(curItemDetail,forceRefreshSelect,null,selectByAttributes,quantity)
                }else{
                    //不是当前的item就需要重新获取数据
                    mActivity.showLoading()
                    // The subscription is registered with the activity; fetch errors hide the
                    // loading indicator and are reported, but the popup is not opened.
                    RouterUtils.instance.navigation(GoodsInfoService::class.java)
                        ?.getGoodsDetail(itemId,fromSkuId)
                        ?.compose(SchedulerUtils.applySchedulers())
                        ?.subscribeWith(object : CommonSubscriber<CMItemDetail>(mActivity as Context) {
                            override fun onError(e: Throwable) {
                                mActivity.hideLoading()
                                LogEventUtils.postException(e)
                            }

                            override fun onNext(result: CMItemDetail) {
                                mActivity.hideLoading()
                                show(result,forceRefreshSelect,null,selectByAttributes,quantity)
                            }

                        })?.let { mActivity.addSubscribe(it) }
                }
            }
        }?:LogEventUtils.network("GoodsSelectDialog show fail,itemId is null")
    }

    /**
     * All state is stored before addToCartDialog.show(), because beforeShow reads curItemDetail,
     * curSelectValue, forceRefreshSelect and curQuantity.
     */
    fun show(
        itemDetail: CMItemDetail? = curItemDetail,
        forceRefreshSelect: Boolean = false,
        imageOrderInfo: ImageOrderInfo? = null,
        selectByAttributes: JsonObject? = null,
        quantity: Int = 1,
        isBuyItNow : Boolean = false,
    ) {
        this.forceRefreshSelect = forceRefreshSelect
        curQuantity = quantity
        this.isBuyItNow = isBuyItNow
        curItemDetail = itemDetail
        // Explicit attributes take priority; otherwise the default comes from the color image
        // matching imageOrderInfo, then from the detail's selected SKU.
        if(null != selectByAttributes){
            isDefaultSelect = false
            updateSelectValue(selectByAttributes)
        }else{
            isDefaultSelect = true
            // With no image info the lookup uses an empty key, and a missing entry falls through
            // to the selected-SKU default.
            val imageKey = imageOrderInfo?.value ?: ""
            updateDefaultSelectValue( curItemDetail?.sku_color_images?.get(imageKey))
        }
        addToCartDialog?.show()
    }


    /**
     * 添加到购物车
     */
    private fun updateCart(sku: Sku,quantity: Int,promotionQuantity:Int = -1){
        // 获取spu/sku id 增加判空避免空指针
        val spuId = sku.spu_id
        val skuId = sku.sku_id
        // Stops with an error message and no loading indicator when the SKU lacks either id.
        if (spuId.isNullOrBlank() || skuId.isNullOrBlank()) {
            mActivity.showError("spec id is null")
            return
        }
        //显示loading
        mActivity.showLoading()
        //删除原先的购物车商品
        val entrySet = mutableMapOf<String, UpdateCartEntry>()
        // When editing an existing cart line, that line is queued with quantity 0. If the new SKU
        // is the same one, the entry below overwrites it under the same key.
        curCartItem?.let {
            val o_spuId = it.spu_id
            val o_skuId = it.sku_id
            if (o_spuId!= null && o_skuId != null) {
                entrySet[o_skuId] = UpdateCartEntry(o_spuId, o_skuId, 0)
            }
        }

        // 购物车原先数量
        val cartQuantity = if (curCartItem?.sku_id == sku.sku_id) 0 else mCartService?.getCartSkuList()?.get(sku.sku_id ?: "")?.quantity ?: 0
        // 要增加的数量
        val newQuantity = if (cartQuantity + quantity > 10) 10 - cartQuantity else quantity
        // The cart is capped at 10 units per SKU: with 7 already in the cart and 5 requested,
        // newQuantity is 3 and the entry is set to 10. When editing the same SKU, the existing
        // count is taken as 0, so the entry becomes the requested quantity.
        if(spuId != null && skuId != null){
            entrySet[skuId] = UpdateCartEntry(spuId, skuId, cartQuantity + newQuantity)
        }

        //选中当前的商品
        mCartService.updateSkuSelectedStatus(sku.sku_id ?: "",true)

        // After the update succeeds, the map step turns the result into a free-shipping flag,
        // which is what the subscriber receives.
        mCartService?.updateCart(entrySet)
            //是否达到免邮门槛
            ?.map{
                // Reads cart details synchronously. A failed read becomes an empty CartDetails,
                // whose missing fs_price yields -1 and so false; with fs_price 3000 and a total of
                // 3500 the result is true.
                val cartDetails = mCartService?.getCartDetail()?.onErrorReturnItem(CartDetails())?.blockingFirst()
                val freeShipPrice = cartDetails?.fs_price?.v?.toInt() ?: -1
                if(freeShipPrice < 0){
                    false
                }else{
                    (cartDetails?.cart_total_price?.v?.toInt() ?: -1) >= freeShipPrice
                }
            }?.compose(SchedulerUtils.applySchedulers())
            ?.subscribeWith(object : CommonSubscriber<Boolean>(mActivity as Context) {
                // On failure the popup stays open, and UpdateCartEvent(1) tells subscribers that
                // the update did not go through.
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    mActivity.showError(R.string.dp_addcart_fail_toast)
                    mActivity.hideLoading()
                    RxBus.getDefault().post(UpdateCartEvent(1))
                }

                override fun onNext(isFreeShipping: Boolean) {
                    mActivity.hideLoading()
                    //关闭当前弹窗
                    addToCartDialog?.dismissWith {
                        listener?.onUpdateCartSuccess(newQuantity,isFreeShipping)
                    }
                    // 通知购物车刷新
                    RxBus.getDefault().post(
                        WebViewEvent(
                            "refreshCart"
                        )
                    )
                    RxBus.getDefault().post(UpdateCartEvent(0))
                    // 根据结果展示不同的提示文案
                    when {
                        // -1 means no promotion check was made; a positive count means the
                        // promotion applied, and 0 means it did not.
                        promotionQuantity == -1 -> mActivity.showMsg(R.string.add_cart_btn_dp)
                        promotionQuantity > 0 -> mActivity.showMsg(R.string.superdeal_add_to_cart)
                        else -> mActivity.showMsg(R.string.superdeal_unable_add_to_cart)
                    }
                    // Buy-it-now navigation uses the requested quantity, not the capped
                    // newQuantity.
                    isBuyItNow(sku,quantity)
                }
            })?.let {
                mActivity.addSubscribe(it)
            }
    }



    /**
     * 默认选择第一项
     */
    private fun updateDefaultSelectValue(imageOrderInfo: ImageOrderInfo? =null){
        // Both name and value must be non-blank to try matching SKUs by the image attribute.
        val attrName = imageOrderInfo?.name ?:""
        val attrValue = imageOrderInfo?.value ?:""
        if(attrName.isNotBlank() && attrValue.isNotBlank()){
            val attributeList = listOf(Attribute(name = attrName,value = attrValue))
            val skuList = curItemDetail?.skus ?: listOf()
            // Takes the attributes of the first SKU group that matches the image attribute, then
            // returns so the selected-SKU fallback below is skipped.
            RouterUtils.instance.navigation(GoodsInfoService::class.java)?.skusGroupByAttributes(attributeList.toMutableList(),skuList.toMutableList())?.firstOrNull()?.attributes?.let {
                updateSelectValue(it)
                return
            }
        }
        // If the selected SKU has no attributes, the selection is cleared.
        curItemDetail?.selected_sku?.attributes?.let {
            updateSelectValue(it)
        }?:curSelectValue.clear()
    }
    /**
     * Replaces the whole selection. Only string primitives are kept; a non-primitive value throws
     * on the cast, is logged and skipped, and the other entries still load.
     */
    private fun updateSelectValue(it: JsonObject) {
        curSelectValue.clear()
        it.entrySet()
            .forEach { p ->
                try {
                    if((p.value as JsonPrimitive).isString){
                        curSelectValue[p.key] = p.value.asString
                    }
                }catch (e:Throwable){
                    e.printStackTrace()
                    LogEventUtils.network("setCurSelectNewSpecValue error:${e.message}")
                }
            }
    }




    /**
     * 绑定bundle data
     * 可以携带埋点所需要的参数
     */
    fun bindExtraData(extraData: ExtraData){
        this.curExtraData = extraData
    }

    /**
     * Page context that onConfirm adds to its view_item event; it is kept until replaced by
     * another bindExtraData call.
     */
    data class ExtraData(
        val position: Int? = null,
        val pageSource: String?=null,
        val reqUuid: String?=null,
        val skuId: String?=null,
    )








    /**
     * Also called from the popup's onDismiss callback, so it runs however the popup was closed.
     */
    fun dismiss(){
        LogUtils.d("GoodsSelectDialog dismiss")
        addToCartDialog?.dismiss()
    }
    /**
     * Reads the visibility state from the content view, not from the popup wrapper; it is false if
     * no content exists.
     */
    fun isShow(): Boolean {
        return addToCartDialogContent?.isShow() ?: false
    }
    fun setListener(listener: OnAddToCartDialogStatusListener){
        this.listener = listener
    }

    /**
     * Callbacks are optional, since listener may be null. onConfirm fires before the cart request
     * starts, and onUpdateCartSuccess fires after the popup has closed.
     */
    interface OnAddToCartDialogStatusListener{

        /**
         * 关闭弹窗
         */
        fun onClose()

        /**
         * 确认
         */
        fun onConfirm(sku: Sku, quantity: Int)

        /**
         * 弹窗消失
         */
        fun onDismiss(skuPrimaryImg:String)

        /**
         * 更新成功可以关闭购物车界面了
         */
        fun onUpdateCartSuccess(updateQuantity : Int,isFreeShipping:Boolean)

    }

}
