// Stand-in for the view properties that the Kotlin Android Extensions plugin (gone since Kotlin 1.8)
// made for layout user_activity_post_insta: each is a findViewById of that id on the activity.
package kotlinx.android.synthetic.main.user_activity_post_insta

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import lib.component.insta.R

val Activity.et_content: EditText get() = findViewById<EditText>(R.id.et_content)!!
val Activity.tv_toolbar_left: TextView get() = findViewById<TextView>(R.id.tv_toolbar_left)!!
val Activity.tv_toolbar_right: TextView get() = findViewById<TextView>(R.id.tv_toolbar_right)!!
val Activity.iv_preview: ImageView get() = findViewById<ImageView>(R.id.iv_preview)!!
