// Stand-in for the view properties that the Kotlin Android Extensions plugin (gone since Kotlin 1.8)
// made for layout goods_activity_item_landing: each is a findViewById of that id on the activity.
package kotlinx.android.synthetic.main.goods_activity_item_landing

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import lib.component.goods.R

val Activity.rcv_goods_landing: RecyclerView get() = findViewById(R.id.rcv_goods_landing)
