// Stand-in for the view properties that the Kotlin Android Extensions plugin (gone since Kotlin 1.8)
// made for layout user_activity_set: each is a findViewById of that id on the activity.
package kotlinx.android.synthetic.main.user_activity_set

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import lib.component.user.R

/**
 * Each property here runs findViewById again on every read and throws a NullPointerException when
 * the id is missing from the layout, while the plugin's properties cached found views in the
 * activity and gave null for a missing id.
 */
val Activity.layout_receive_region: LinearLayout get() = findViewById<LinearLayout>(R.id.layout_receive_region)!!
val Activity.iv_region: ImageView get() = findViewById<ImageView>(R.id.iv_region)!!
val Activity.layout_switch_language: LinearLayout get() = findViewById<LinearLayout>(R.id.layout_switch_language)!!
val Activity.tv_language: TextView get() = findViewById<TextView>(R.id.tv_language)!!
val Activity.layout_problem: LinearLayout get() = findViewById<LinearLayout>(R.id.layout_problem)!!
val Activity.layout_give_score: LinearLayout get() = findViewById<LinearLayout>(R.id.layout_give_score)!!
val Activity.layout_about_us: LinearLayout get() = findViewById<LinearLayout>(R.id.layout_about_us)!!
val Activity.layout_privacy_protocol: LinearLayout get() = findViewById<LinearLayout>(R.id.layout_privacy_protocol)!!
val Activity.layout_account_security: LinearLayout get() = findViewById<LinearLayout>(R.id.layout_account_security)!!
val Activity.layout_logout: LinearLayout get() = findViewById<LinearLayout>(R.id.layout_logout)!!
val Activity.tv_version: TextView get() = findViewById<TextView>(R.id.tv_version)!!
val Activity.btn_debug: TextView get() = findViewById<TextView>(R.id.btn_debug)!!
