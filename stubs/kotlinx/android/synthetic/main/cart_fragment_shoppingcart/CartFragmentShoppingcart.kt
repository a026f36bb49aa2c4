// Stand-in for the view properties that the Kotlin Android Extensions plugin (gone since Kotlin 1.8)
// made for layout cart_fragment_shoppingcart: each is a findViewById of that id on the fragment's view.
package kotlinx.android.synthetic.main.cart_fragment_shoppingcart

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import lib.base.business.base.widget.DeliverAddressView
import lib.base.business.base.widget.MyConsecutiveScrollerLayout
import lib.component.cart.R

/**
 * These reads use requireView, so reading one before onCreateView or after onDestroyView throws
 * IllegalStateException, whereas the plugin read getView and gave null. Apart from cb_cart_select,
 * each read also repeats a look-up that the plugin cached.
 */
val Fragment.container_cart_space: View get() = requireView().findViewById(R.id.container_cart_space)
val Fragment.btn_toolbar_left: View get() = requireView().findViewById(R.id.btn_toolbar_left)
val Fragment.rcv_cart_goods: RecyclerView get() = requireView().findViewById(R.id.rcv_cart_goods)
val Fragment.btn_contact_us: View get() = requireView().findViewById(R.id.btn_contact_us)
val Fragment.checkout_cart_goods: TextView get() = requireView().findViewById(R.id.checkout_cart_goods)
val Fragment.delete_cart_goods: TextView get() = requireView().findViewById(R.id.delete_cart_goods)
val Fragment.edit_toolbar: TextView get() = requireView().findViewById(R.id.edit_toolbar)
// The list's rows reuse this id: like the plugin, which cached each view on its first look-up (the
// bar's, before the list fills), the first view found stays.
private val found = java.util.WeakHashMap<View, View>()
val Fragment.cb_cart_select: CheckBox get() = found.getOrPut(requireView()) { requireView().findViewById(R.id.cb_cart_select) } as CheckBox
val Fragment.tv_cart_select: TextView get() = requireView().findViewById(R.id.tv_cart_select)
val Fragment.top_cart_goods: View get() = requireView().findViewById(R.id.top_cart_goods)
val Fragment.deliver_cart_goods: DeliverAddressView get() = requireView().findViewById(R.id.deliver_cart_goods)
val Fragment.login_cart_goods: View get() = requireView().findViewById(R.id.login_cart_goods)
val Fragment.login_cart_empty: View get() = requireView().findViewById(R.id.login_cart_empty)
val Fragment.yml_cart_goods: RecyclerView get() = requireView().findViewById(R.id.yml_cart_goods)
val Fragment.label_goods_maylike: View get() = requireView().findViewById(R.id.label_goods_maylike)
val Fragment.layout_cart_banner: View? get() = view?.findViewById(R.id.layout_cart_banner)
val Fragment.bg_cart_banner: ImageView? get() = view?.findViewById(R.id.bg_cart_banner)
val Fragment.tv_cart_banner: TextView? get() = view?.findViewById(R.id.tv_cart_banner)
val Fragment.coupon_cart_tips: TextView get() = requireView().findViewById(R.id.coupon_cart_tips)
val Fragment.scroller_cart_goods: MyConsecutiveScrollerLayout get() = requireView().findViewById(R.id.scroller_cart_goods)
val Fragment.navi_top_cart_goods: View get() = requireView().findViewById(R.id.navi_top_cart_goods)
val Fragment.total_price_cart_goods: TextView get() = requireView().findViewById(R.id.total_price_cart_goods)
val Fragment.discount_cart_goods: TextView get() = requireView().findViewById(R.id.discount_cart_goods)
val Fragment.layout_cart_price: View get() = requireView().findViewById(R.id.layout_cart_price)
