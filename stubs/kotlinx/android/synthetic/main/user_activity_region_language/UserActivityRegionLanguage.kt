// Stand-in for the view properties that the Kotlin Android Extensions plugin (gone since Kotlin 1.8)
// made for layout user_activity_region_language: each is a findViewById of that id on the activity.
package kotlinx.android.synthetic.main.user_activity_region_language

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import lib.component.user.R

val Activity.layout_activity: FrameLayout get() = findViewById<FrameLayout>(R.id.layout_activity)!!
val Activity.layout_region: LinearLayout get() = findViewById<LinearLayout>(R.id.layout_region)!!
val Activity.iv_region: ImageView get() = findViewById<ImageView>(R.id.iv_region)!!
val Activity.tv_region: TextView get() = findViewById<TextView>(R.id.tv_region)!!
val Activity.layout_language: LinearLayout get() = findViewById<LinearLayout>(R.id.layout_language)!!
val Activity.tv_language: TextView get() = findViewById<TextView>(R.id.tv_language)!!
val Activity.tv_done: TextView get() = findViewById<TextView>(R.id.tv_done)!!
