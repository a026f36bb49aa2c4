// Stand-in for the view properties that the Kotlin Android Extensions plugin (gone since Kotlin 1.8)
// made for layout cart_view_cart_footer: each is a findViewById of that id on the inflated view.
package kotlinx.android.synthetic.main.cart_view_cart_footer.view

import android.view.View
import android.widget.ImageView
import lib.component.cart.R

val View.payment_cart_footer: ImageView get() = findViewById(R.id.payment_cart_footer)
