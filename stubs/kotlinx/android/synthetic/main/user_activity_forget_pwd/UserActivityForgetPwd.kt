// Stand-in for the view properties that the Kotlin Android Extensions plugin (gone since Kotlin 1.8)
// made for layout user_activity_forget_pwd: each is a findViewById of that id on the activity.
package kotlinx.android.synthetic.main.user_activity_forget_pwd

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import lib.component.user.R

val Activity.tie_user_email: EditText get() = findViewById<EditText>(R.id.tie_user_email)!!
val Activity.error_user_email: TextView get() = findViewById<TextView>(R.id.error_user_email)!!
val Activity.clear_user_email: View get() = findViewById<View>(R.id.clear_user_email)!!
val Activity.send_user_forget: TextView get() = findViewById<TextView>(R.id.send_user_forget)!!
