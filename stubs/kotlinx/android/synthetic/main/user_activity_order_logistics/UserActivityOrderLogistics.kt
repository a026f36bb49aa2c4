// Stand-in for the view properties that the Kotlin Android Extensions plugin (gone since Kotlin 1.8)
// made for layout user_activity_order_logistics: each is a findViewById of that id on the activity.
package kotlinx.android.synthetic.main.user_activity_order_logistics

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import lib.component.user.R

val Activity.iv_item: ImageView get() = findViewById<ImageView>(R.id.iv_item)!!
val Activity.tv_status: TextView get() = findViewById<TextView>(R.id.tv_status)!!
val Activity.tv_logisticsCo: TextView get() = findViewById<TextView>(R.id.tv_logisticsCo)!!
val Activity.tv_trackingNo: TextView get() = findViewById<TextView>(R.id.tv_trackingNo)!!
val Activity.tv_phone: TextView get() = findViewById<TextView>(R.id.tv_phone)!!
val Activity.rcv_history: RecyclerView get() = findViewById<RecyclerView>(R.id.rcv_history)!!
val Activity.rcv_item: RecyclerView get() = findViewById<RecyclerView>(R.id.rcv_item)!!
