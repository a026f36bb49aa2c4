// Stand-in for the view properties that the Kotlin Android Extensions plugin (gone since Kotlin 1.8)
// made for layout user_view_email_login: each is a findViewById of that id on the view holding it.
package kotlinx.android.synthetic.main.user_view_email_login.view

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import lib.component.user.R

val View.tie_user_email: EditText get() = findViewById<EditText>(R.id.tie_user_email)!!
val View.tie_user_pwd: EditText get() = findViewById<EditText>(R.id.tie_user_pwd)!!
val View.tie_user_name: EditText get() = findViewById<EditText>(R.id.tie_user_name)!!
val View.til_user_name: View get() = findViewById<View>(R.id.til_user_name)!!
val View.error_user_email: TextView get() = findViewById<TextView>(R.id.error_user_email)!!
val View.error_user_pwd: TextView get() = findViewById<TextView>(R.id.error_user_pwd)!!
val View.error_user_name: TextView get() = findViewById<TextView>(R.id.error_user_name)!!
val View.clear_user_email: View get() = findViewById<View>(R.id.clear_user_email)!!
val View.visible_user_pwd: ImageView get() = findViewById<ImageView>(R.id.visible_user_pwd)!!
val View.btn_user_confirm: TextView get() = findViewById<TextView>(R.id.btn_user_confirm)!!
val View.btn_user_forget: TextView get() = findViewById<TextView>(R.id.btn_user_forget)!!
