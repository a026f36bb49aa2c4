/*
 * Shows a reusable add-to-cart popup for an item bought together with the current goods, and
 * reports the chosen SKU and quantity back to the caller. show stores the item wrap, rebuilds the
 * selected spec map from its current SKU attributes and then opens the popup. The popup's
 * beforeShow callback feeds that stored item and map into AddToCartDialogContent. On confirm, the
 * stored wrap is updated in place and handed to IBuyTogetherListener before the popup closes. The
 * popup is built once in init and kept after dismissal, so each show reuses it.
 */
package lib.component.goods.page.goodsdetail.dialog

import android.content.Context
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.lxj.xpopup.core.BasePopupView
import lib.base.business.base.dialog.AddToCartDialogContent
import lib.base.business.base.dialog.OnAddToCartDialogContentListener
import lib.base.business.utils.LogEventUtils
import lib.base.common.utils.LogUtils
import lib.common.datasource.entity.news.item.CMItemDetailWrap
import lib.common.datasource.entity.news.item.Sku
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.SimpleCallback

class BuyTogetherDialog(context: Context, private val listener : IBuyTogetherListener)
{
    private var mDialog : BasePopupView? = null
    private var addToCartDialogContent: AddToCartDialogContent? = null
    private var curItemDetailWrap : CMItemDetailWrap? = null
    /**
     * Maps spec name to chosen value. getCurSelectSpecValue hands out this same instance, so a
     * caller holding it sees later clears and refills.
     */
    private var curSelectValue: MutableMap<String, String> = mutableMapOf()
    interface IBuyTogetherListener{
        fun onConfirm(itemDetailWrap: CMItemDetailWrap)
    }
    init {
        initDialog(context)
    }
    private fun initDialog(context: Context)
    {
        addToCartDialogContent = AddToCartDialogContent(context, object :
            OnAddToCartDialogContentListener {
            override fun onConfirm(sku: Sku, quantity: Int) {
                LogUtils.d("BuyTogetherDialog onConfirm:$sku[$quantity]")
                 // With no item stored, the confirm is ignored and the popup stays open. Otherwise
                 // the caller's own wrap object is changed, not a copy.
                 curItemDetailWrap?.let{
                     it.selected_sku = sku
                     it.quantity = quantity
                     listener.onConfirm(it)
                     dismiss()
                 }

            }

            override fun onDismiss(skuPrimaryImg: String) {
            }

            override fun onClose() {

            }
        })

        mDialog = XPopup.Builder(context)
            .isDestroyOnDismiss(false).hasShadowBg(false)
            .setPopupCallback(object : SimpleCallback() {
                override fun beforeShow(popupView: BasePopupView?) {
                    super.beforeShow(popupView)
                    curItemDetailWrap?.let {
                        addToCartDialogContent?.setGoodsDetail(it.detail)
                        addToCartDialogContent?.update(it.detail, getCurSelectSpecValue(),true, it.quantity)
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
     * Keeps only string primitives. For {"color":"red","size":42,"extra":{}} the map becomes
     * color=red: 42 is not a string, and the object fails the JsonPrimitive cast, which is caught
     * and logged while the loop goes on.
     */
    private fun updateSelectValue(attributes: JsonObject) {
        curSelectValue.clear()
        attributes.entrySet().forEach {
            try {
                if ((it.value as JsonPrimitive).isString) {
                    curSelectValue[it.key] = it.value.asString
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                LogEventUtils.network("setCurSelectNewSpecValue error:" + e.message)
            }
        }
    }

    fun dismiss() {
        mDialog?.dismiss()
    }

    fun getCurSelectSpecValue(): Map<String,String> {
        return curSelectValue
    }

    fun isShow():Boolean{
        return if (addToCartDialogContent != null)
            addToCartDialogContent!!.isShow() else
            false
    }
    fun show(itemDetailWrap: CMItemDetailWrap)
    {
        // The item and map are set before the popup opens so that beforeShow reads the new values;
        // null attributes leave the map empty.
        curItemDetailWrap = itemDetailWrap
        curSelectValue.clear()
        itemDetailWrap.selected_sku.attributes?.let{
            updateSelectValue(it)
        }
        mDialog?.show()
    }

}
