// Stand-in for Adyen Checkout's redirect component (com.adyen.checkout.redirect): Adyen's payment
// service can't be reached here. The app only asks it for the return URL that brings a shopper back
// from a redirect: "adyencheckout://" + the app's package.
package com.adyen.checkout.redirect

import android.content.Context

class RedirectComponent private constructor() {
    companion object {
        @JvmStatic fun getReturnUrl(context: Context) = "adyencheckout://${context.packageName}"
    }
}
