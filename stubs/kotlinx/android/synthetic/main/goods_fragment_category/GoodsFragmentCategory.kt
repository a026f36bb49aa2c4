// Stand-in for the view properties that the Kotlin Android Extensions plugin (gone since Kotlin 1.8)
// made for layout goods_fragment_category: each is a findViewById of that id on the fragment's view.
package kotlinx.android.synthetic.main.goods_fragment_category

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import lib.component.goods.R

val Fragment.rcv_goods_category_left: RecyclerView get() = requireView().findViewById(R.id.rcv_goods_category_left)
val Fragment.rcv_goods_category_right: RecyclerView get() = requireView().findViewById(R.id.rcv_goods_category_right)
