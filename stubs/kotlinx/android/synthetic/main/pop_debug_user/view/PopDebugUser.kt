// Stand-in for the view properties that the Kotlin Android Extensions plugin (gone since Kotlin 1.8)
// made for layout pop_debug_user: each is a findViewById of that id on the inflated view.
package kotlinx.android.synthetic.main.pop_debug_user.view

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import lib.base.business.R

val View.edit_user_aid: EditText get() = findViewById(R.id.edit_user_aid)
val View.edit_user_token: TextView get() = findViewById(R.id.edit_user_token)
val View.edit_user_uid: TextView get() = findViewById(R.id.edit_user_uid)
val View.edit_ctm: EditText get() = findViewById(R.id.edit_ctm)
val View.status_user_login: TextView get() = findViewById(R.id.status_user_login)
val View.layout_user_uid: View get() = findViewById(R.id.layout_user_uid)
val View.label_user_aid: TextView get() = findViewById(R.id.label_user_aid)
val View.label_user_token: TextView get() = findViewById(R.id.label_user_token)
val View.label_user_uid: TextView get() = findViewById(R.id.label_user_uid)
val View.label_ctm: TextView get() = findViewById(R.id.label_ctm)
val View.update_user_info: TextView get() = findViewById(R.id.update_user_info)
val View.btn_clear_user: TextView get() = findViewById(R.id.btn_clear_user)
val View.iv_close: ImageView get() = findViewById(R.id.iv_close)
