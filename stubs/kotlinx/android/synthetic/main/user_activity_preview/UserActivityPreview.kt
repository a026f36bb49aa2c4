// Stand-in for the view properties that the Kotlin Android Extensions plugin (gone since Kotlin 1.8)
// made for layout user_activity_preview: each is a findViewById of that id on the activity.
package kotlinx.android.synthetic.main.user_activity_preview

import android.app.Activity
import android.view.View
import lib.component.insta.R

val Activity.ll_banner: View get() = findViewById<View>(R.id.ll_banner)!!
