// Stand-in for the view properties that the Kotlin Android Extensions plugin (gone since Kotlin 1.8)
// made for layout cart_view_cart_empty: each is a findViewById of that id on the inflated view.
package kotlinx.android.synthetic.main.cart_view_cart_empty.view

import android.view.View
import lib.component.cart.R

val View.go_shop_cart_empty: View get() = findViewById(R.id.go_shop_cart_empty)
