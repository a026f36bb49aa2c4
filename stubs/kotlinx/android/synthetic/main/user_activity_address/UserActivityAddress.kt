// Stand-in for the view properties that the Kotlin Android Extensions plugin (gone since Kotlin 1.8)
// made for layout user_activity_address: each is a findViewById of that id on the activity.
package kotlinx.android.synthetic.main.user_activity_address

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import lib.component.user.R

val Activity.rcv_user_address: RecyclerView get() = findViewById<RecyclerView>(R.id.rcv_user_address)!!
val Activity.btn_add_address: TextView get() = findViewById<TextView>(R.id.btn_add_address)!!
