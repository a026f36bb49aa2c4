// Stand-in for the view properties that the Kotlin Android Extensions plugin (gone since Kotlin 1.8)
// made for layout goods_view_search_bar: each is a findViewById of that id on the activity.
package kotlinx.android.synthetic.main.goods_view_search_bar

import android.app.Activity
import android.view.View
import android.widget.TextView
import lib.base.common.base.widget.EditTextImageView
import lib.component.goods.R

val Activity.et_goods_search_key: EditTextImageView get() = findViewById(R.id.et_goods_search_key)
val Activity.btn_goods_search_cancel: TextView get() = findViewById(R.id.btn_goods_search_cancel)
val Activity.btn_goods_search_clear: View get() = findViewById(R.id.btn_goods_search_clear)
