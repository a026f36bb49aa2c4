package lib.component.goods.page.goodsdetail

import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback

/**
 * The free-shipping popup over the cart button shows the state of the last add to cart each time
 * it opens.
 */
class FreeShippingPopListener(private val activity: GoodsDetailActivity) : SimpleCallback() {

    override fun beforeShow(popupView: BasePopupView?) {
        activity.freeShippingContent?.update()
    }
}
