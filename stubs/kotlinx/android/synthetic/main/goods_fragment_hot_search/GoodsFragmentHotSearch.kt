// Stand-in for the view properties that the Kotlin Android Extensions plugin (gone since Kotlin 1.8)
// made for layout goods_fragment_hot_search: each is a findViewById of that id on the fragment's view.
package kotlinx.android.synthetic.main.goods_fragment_hot_search

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import lib.component.goods.R

val Fragment.label_goods_hot_search: View get() = requireView().findViewById(R.id.label_goods_hot_search)
val Fragment.constraint_hot_search: ViewGroup get() = requireView().findViewById(R.id.constraint_hot_search)
val Fragment.label_goods_history: View get() = requireView().findViewById(R.id.label_goods_history)
val Fragment.btn_goods_clean_history: View get() = requireView().findViewById(R.id.btn_goods_clean_history)
val Fragment.constraint_history: ViewGroup get() = requireView().findViewById(R.id.constraint_history)
