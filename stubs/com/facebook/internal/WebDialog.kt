// Stand-in for the Facebook SDK's WebDialog (com.facebook.internal): Facebook's web dialogs can't be
// shown here; the theme is only kept.
package com.facebook.internal

object WebDialog {
    var theme = 0
        private set

    @JvmStatic fun setWebDialogTheme(theme: Int) {
        this.theme = theme
    }
}
