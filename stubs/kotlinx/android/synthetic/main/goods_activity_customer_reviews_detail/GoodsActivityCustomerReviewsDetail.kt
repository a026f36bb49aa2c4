// Stand-in for the view properties that the Kotlin Android Extensions plugin (gone since Kotlin 1.8)
// made for layout goods_activity_customer_reviews_detail: each is a findViewById of that id on the
// activity.
package kotlinx.android.synthetic.main.goods_activity_customer_reviews_detail

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import lib.component.goods.R

val Activity.layout_goods_reviews_detail_top: View get() = findViewById(R.id.layout_goods_reviews_detail_top)
val Activity.layout_goods_reviews_detail_bottom: View get() = findViewById(R.id.layout_goods_reviews_detail_bottom)
val Activity.tv_goods_customer_reviews_name: TextView get() = findViewById(R.id.tv_goods_customer_reviews_name)
val Activity.tv_goods_customer_reviews_content: TextView get() = findViewById(R.id.tv_goods_customer_reviews_content)
val Activity.tv_goods_customer_reviews_attributes: TextView get() = findViewById(R.id.tv_goods_customer_reviews_attributes)
val Activity.btn_goods_reviews_detail_close: View get() = findViewById(R.id.btn_goods_reviews_detail_close)
val Activity.tv_goods_reviews_detail_title: TextView get() = findViewById(R.id.tv_goods_reviews_detail_title)
val Activity.vp_goods_reviews_detail: ViewPager get() = findViewById(R.id.vp_goods_reviews_detail)
