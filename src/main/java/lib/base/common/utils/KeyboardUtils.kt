package lib.base.common.utils

import android.content.Context
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {
    /** Focuses the view and opens the soft keyboard for it. */
    @JvmStatic
    fun showSoftInput(view: View) {
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        view.requestFocus()
        inputMethodManager(view.context).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /** Closes the soft keyboard of the window that holds the view. */
    @JvmStatic
    fun hideSoftInput(view: View) {
        inputMethodManager(view.context).hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Closes the soft keyboard of the window, through its focused view or else its decor view. */
    @JvmStatic
    fun hideSoftInput(window: Window) {
        hideSoftInput(window.currentFocus ?: window.decorView)
    }

    private fun inputMethodManager(context: Context) =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
}
