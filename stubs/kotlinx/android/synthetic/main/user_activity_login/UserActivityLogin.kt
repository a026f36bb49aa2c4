// Stand-in for the view properties that the Kotlin Android Extensions plugin (gone since Kotlin 1.8)
// made for layout user_activity_login (and user_activity_login_v2, with the same ids): each is a
// findViewById of that id on the activity.
package kotlinx.android.synthetic.main.user_activity_login

import android.app.Activity
import android.view.View
import android.widget.TextView
import lib.component.user.R
import lib.component.user.base.widget.UserLoginView

val Activity.tv_and: TextView get() = findViewById<TextView>(R.id.tv_and)!!
val Activity.btn_phone_login: View get() = findViewById<View>(R.id.btn_phone_login)!!
val Activity.btn_google_login: View get() = findViewById<View>(R.id.btn_google_login)!!
val Activity.btn_fb_login: View get() = findViewById<View>(R.id.btn_fb_login)!!
val Activity.iv_close: View get() = findViewById<View>(R.id.iv_close)!!
val Activity.tv_service: TextView get() = findViewById<TextView>(R.id.tv_service)!!
val Activity.tv_protocol: TextView get() = findViewById<TextView>(R.id.tv_protocol)!!
val Activity.btn_test: View get() = findViewById<View>(R.id.btn_test)!!
val Activity.layout_signin: View get() = findViewById<View>(R.id.layout_signin)!!
val Activity.layout_login: View get() = findViewById<View>(R.id.layout_login)!!
val Activity.v_login: View get() = findViewById<View>(R.id.v_login)!!
val Activity.v_signin: View get() = findViewById<View>(R.id.v_signin)!!
val Activity.layout_policy: View get() = findViewById<View>(R.id.layout_policy)!!
val Activity.tv_new_user_coupon: TextView get() = findViewById<TextView>(R.id.tv_new_user_coupon)!!
val Activity.tv_signin: TextView get() = findViewById<TextView>(R.id.tv_signin)!!
val Activity.tv_login: TextView get() = findViewById<TextView>(R.id.tv_login)!!
val Activity.view_user_email_layout: UserLoginView get() = findViewById<UserLoginView>(R.id.view_user_email_layout)!!
