// Stand-in for the view properties that the Kotlin Android Extensions plugin (gone since Kotlin 1.8)
// made for layout user_activity_favor: each is a findViewById of that id on the activity.
package kotlinx.android.synthetic.main.user_activity_favor

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import lib.component.user.R

val Activity.swipeRefreshLayout: SmartRefreshLayout get() = findViewById<SmartRefreshLayout>(R.id.swipeRefreshLayout)!!
val Activity.rcv_user_favor: RecyclerView get() = findViewById<RecyclerView>(R.id.rcv_user_favor)!!
