// Stand-in for the view properties that the Kotlin Android Extensions plugin (gone since Kotlin 1.8)
// made for layout insta_activity_post_report: each is a findViewById of that id on the activity.
package kotlinx.android.synthetic.main.insta_activity_post_report

import android.app.Activity
import android.view.View
import android.widget.TextView
import lib.component.insta.R

val Activity.ll1_post_report: View get() = findViewById<View>(R.id.ll1_post_report)!!
val Activity.ll2_post_report: View get() = findViewById<View>(R.id.ll2_post_report)!!
val Activity.ll3_post_report: View get() = findViewById<View>(R.id.ll3_post_report)!!
val Activity.ll4_post_report: View get() = findViewById<View>(R.id.ll4_post_report)!!
val Activity.ll5_post_report: View get() = findViewById<View>(R.id.ll5_post_report)!!
val Activity.ll6_post_report: View get() = findViewById<View>(R.id.ll6_post_report)!!
val Activity.submit_post_report: TextView get() = findViewById<TextView>(R.id.submit_post_report)!!
