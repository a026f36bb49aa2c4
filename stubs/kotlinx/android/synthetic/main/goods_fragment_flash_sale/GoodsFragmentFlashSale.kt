// Stand-in for the view properties that the Kotlin Android Extensions plugin (gone since Kotlin 1.8)
// made for layout goods_fragment_flash_sale: each is a findViewById of that id on the fragment's view.
package kotlinx.android.synthetic.main.goods_fragment_flash_sale

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import cn.iwgang.countdownview.CountdownView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import lib.base.business.base.widget.MyConsecutiveScrollerLayout
import lib.component.goods.R

val Fragment.rcv_goods_flash_sale: RecyclerView get() = requireView().findViewById(R.id.rcv_goods_flash_sale)
val Fragment.rules_flash_sale: View get() = requireView().findViewById(R.id.rules_flash_sale)
val Fragment.remind_flash_sale: View get() = requireView().findViewById(R.id.remind_flash_sale)
val Fragment.refresh_flash_sale: SmartRefreshLayout get() = requireView().findViewById(R.id.refresh_flash_sale)
val Fragment.header_flash_sale: View get() = requireView().findViewById(R.id.header_flash_sale)
val Fragment.count_flash_sale: CountdownView get() = requireView().findViewById(R.id.count_flash_sale)
val Fragment.tips_flash_sale: TextView get() = requireView().findViewById(R.id.tips_flash_sale)
val Fragment.layout_goods_flash_sale: MyConsecutiveScrollerLayout get() = requireView().findViewById(R.id.layout_goods_flash_sale)
