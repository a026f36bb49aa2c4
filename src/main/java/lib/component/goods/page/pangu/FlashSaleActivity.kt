package lib.component.goods.page.pangu

import com.alibaba.android.arouter.facade.annotation.Route
import lib.base.business.base.BusinessActivity
import lib.base.business.base.widget.ShoppingCartButton
import lib.component.goods.R

/**
 * The flash sale page (link flash_sale, the flash sale element): hosts the /pangu/flashsale/item
 * fragment of the sale named by intent_pangu_page_id.
 */
@Route(path = "/pangu/flashsale")
class FlashSaleActivity : BusinessActivity() {

    override fun getLayoutId(): Int = R.layout.goods_activity_pg_container

    override fun initData() {
        mBarRightLayout?.addView(ShoppingCartButton(mContext))
        getPgActivity()
    }

    /**
     * Loads the sale afresh, as when its countdown ends and the sale starts or finishes.
     */
    fun getPgActivity() {
        val fragment = FlashSaleFragment()
        fragment.arguments = intent?.extras
        loadRootFragment(R.id.layout_pg_container, fragment)
    }
}
