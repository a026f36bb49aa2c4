// Stand-in for the view properties that the Kotlin Android Extensions plugin (gone since Kotlin 1.8)
// made for layout user_activity_order_detail: each is a findViewById of that id on the activity.
package kotlinx.android.synthetic.main.user_activity_order_detail

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import lib.component.user.R

val Activity.tv_orderNo: TextView get() = findViewById<TextView>(R.id.tv_orderNo)!!
val Activity.tv_orderStatus: TextView get() = findViewById<TextView>(R.id.tv_orderStatus)!!
val Activity.tv_name: TextView get() = findViewById<TextView>(R.id.tv_name)!!
val Activity.tv_address: TextView get() = findViewById<TextView>(R.id.tv_address)!!
val Activity.rcv_package: RecyclerView get() = findViewById<RecyclerView>(R.id.rcv_package)!!
val Activity.tv_orderNo2: TextView get() = findViewById<TextView>(R.id.tv_orderNo2)!!
val Activity.tv_orderTime: TextView get() = findViewById<TextView>(R.id.tv_orderTime)!!
val Activity.tv_payMethod: TextView get() = findViewById<TextView>(R.id.tv_payMethod)!!
val Activity.rcv_fee: RecyclerView get() = findViewById<RecyclerView>(R.id.rcv_fee)!!
val Activity.tv_fee: TextView get() = findViewById<TextView>(R.id.tv_fee)!!
val Activity.btn_faq: TextView get() = findViewById<TextView>(R.id.btn_faq)!!
val Activity.rcv_item: RecyclerView get() = findViewById<RecyclerView>(R.id.rcv_item)!!
