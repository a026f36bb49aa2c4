/*
 * Hosts the cart fragment from the "/cart/main" route in this activity's container. It passes a
 * container flag and any checkout entry keys from the launching intent as fragment arguments. If
 * the route yields no SimpleFragment, it logs the problem and closes.
 */
package lib.component.cart.page.main

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import lib.base.business.base.BusinessActivity
import lib.base.business.utils.LogEventUtils
import lib.base.common.base.SimpleFragment
import lib.commom.router.RouterUtils
import lib.component.cart.R

@Route(path = "/cart/container")
class CartContainerActivity : BusinessActivity() {

    override fun getLayoutId(): Int {
        return R.layout.cart_activity_container
    }

    override fun initData() {


        var cartFragment = RouterUtils.getInstance().build("/cart/main").navigation()
        if (cartFragment is SimpleFragment) {
            val bundle = Bundle()
            bundle.putBoolean("intent_is_cart_container", true)
            // The keys are forwarded only when the extra exists and is non-empty; otherwise the
            // fragment gets no key list.
            intent.getStringArrayListExtra("cart_checkout_entry_keys")?.let {
                if (it.isNotEmpty()) {
                    bundle.putStringArrayList("cart_checkout_entry_keys", it)
                }

            }
            cartFragment.arguments = bundle

            loadRootFragment(R.id.layout_cart_container, cartFragment)
        } else {
            LogEventUtils.network("CartContainerActivity not found cart main" )
            finish()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
    }
}
