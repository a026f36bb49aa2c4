// Stand-in for the view properties that the Kotlin Android Extensions plugin (gone since Kotlin 1.8)
// made for layout user_fragment_main: each is a findViewById of that id on the fragment's view.
package kotlinx.android.synthetic.main.user_fragment_main

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import lib.component.user.R

val Fragment.btn_gold: ImageView? get() = view?.findViewById(R.id.btn_gold)
val Fragment.btn_checkin: View? get() = view?.findViewById(R.id.btn_checkin)
val Fragment.btn_set: View? get() = view?.findViewById(R.id.btn_set)
val Fragment.btn_message: View? get() = view?.findViewById(R.id.btn_message)
val Fragment.iv_region: ImageView? get() = view?.findViewById(R.id.iv_region)
val Fragment.rcv_goods_home_item: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.rcv_goods_home_item)!!
val Fragment.refresh_user_main: SmartRefreshLayout get() = requireView().findViewById<SmartRefreshLayout>(R.id.refresh_user_main)!!
