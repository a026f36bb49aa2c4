/*
 * Gives LoadSir the layout it shows for a page with no content.
 */
package lib.base.common.base.widget.loadsir

import com.kingja.loadsir.callback.Callback
import lib.base.common.R

/** The page's empty state. */
class EmptyCallback : Callback() {
    override fun onCreateView(): Int = R.layout.view_empty_page
}
