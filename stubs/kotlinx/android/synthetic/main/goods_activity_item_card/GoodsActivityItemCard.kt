// Stand-in for the view properties that the Kotlin Android Extensions plugin (gone since Kotlin 1.8)
// made for layout goods_activity_item_card: each is a findViewById of that id on the activity.
package kotlinx.android.synthetic.main.goods_activity_item_card

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import lib.component.goods.R

val Activity.root_item_card: ViewGroup get() = findViewById(R.id.root_item_card)
val Activity.btn_toolbar_search: View get() = findViewById(R.id.btn_toolbar_search)
val Activity.btn_toolbar_share: View get() = findViewById(R.id.btn_toolbar_share)
val Activity.rcv_item_card: RecyclerView get() = findViewById(R.id.rcv_item_card)
