// Stand-in for the view properties that the Kotlin Android Extensions plugin (gone since Kotlin 1.8)
// made for layout goods_activity_flashcoupons: each is a findViewById of that id on the activity.
package kotlinx.android.synthetic.main.goods_activity_flashcoupons

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.iwgang.countdownview.CountdownView
import com.angcyo.tablayout.DslTabLayout
import com.donkingliang.consecutivescroller.ConsecutiveViewPager
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import lib.component.goods.R

/**
 * Each of these reads runs findViewById anew, whereas the plugin looked each view up once and kept
 * it in a cache on the activity.
 */
val Activity.tab_goods_flash_coupons: DslTabLayout get() = findViewById(R.id.tab_goods_flash_coupons)
val Activity.vp_goods_flash_coupons: ConsecutiveViewPager get() = findViewById(R.id.vp_goods_flash_coupons)
val Activity.refresh_goods_flash_coupons: SmartRefreshLayout get() = findViewById(R.id.refresh_goods_flash_coupons)
val Activity.rules_goods_flash_coupons: View get() = findViewById(R.id.rules_goods_flash_coupons)
val Activity.head_remind_flash_coupons: TextView get() = findViewById(R.id.head_remind_flash_coupons)
val Activity.head_counter_flash_coupons: CountdownView get() = findViewById(R.id.head_counter_flash_coupons)
val Activity.upcoming_flash_coupons: View get() = findViewById(R.id.upcoming_flash_coupons)
val Activity.bottom_img_goods_flash_coupons: ImageView get() = findViewById(R.id.bottom_img_goods_flash_coupons)
val Activity.img_goods_flash_coupons: ImageView get() = findViewById(R.id.img_goods_flash_coupons)
