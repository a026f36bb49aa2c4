// Stand-in for the view properties that the Kotlin Android Extensions plugin (gone since Kotlin 1.8)
// made for layout cart_activity_pay_success: each is a findViewById of that id on the activity.
package kotlinx.android.synthetic.main.cart_activity_pay_success

import android.app.Activity
import android.view.View
import android.widget.TextView
import lib.component.cart.R

/**
 * Each of these reads runs findViewById anew, whereas the plugin looked each view up once and kept
 * it in a cache on the activity.
 */
val Activity.btn_continue_shopping: TextView get() = findViewById(R.id.btn_continue_shopping)
val Activity.tv_see_my_order: TextView get() = findViewById(R.id.tv_see_my_order)
val Activity.tv_contact_us: View get() = findViewById(R.id.tv_contact_us)
val Activity.tv_customer: TextView get() = findViewById(R.id.tv_customer)
val Activity.tv_receiver: TextView get() = findViewById(R.id.tv_receiver)
val Activity.tv_phone: TextView get() = findViewById(R.id.tv_phone)
val Activity.tv_address: TextView get() = findViewById(R.id.tv_address)
val Activity.ll_order: View get() = findViewById(R.id.ll_order)
val Activity.tv_pay_success_order_id: TextView get() = findViewById(R.id.tv_pay_success_order_id)
val Activity.tv_klarna_total: TextView get() = findViewById(R.id.tv_klarna_total)
val Activity.tv_klarna_number: TextView get() = findViewById(R.id.tv_klarna_number)
val Activity.btn_get_klarna: View get() = findViewById(R.id.btn_get_klarna)
val Activity.layout_klarna_info: View get() = findViewById(R.id.layout_klarna_info)
val Activity.ll_coupon: View get() = findViewById(R.id.ll_coupon)
val Activity.tv_discount: TextView get() = findViewById(R.id.tv_discount)
val Activity.btn_get_it: View get() = findViewById(R.id.btn_get_it)
val Activity.tv_date: TextView get() = findViewById(R.id.tv_date)
