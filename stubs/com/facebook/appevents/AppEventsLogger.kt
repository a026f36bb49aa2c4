// Stand-in for Facebook App Events (com.facebook.appevents): Facebook's service can't be reached here.
// Events are written to the log and go nowhere else.
package com.facebook.appevents

import android.content.Context
import android.os.Bundle
import android.util.Log
import java.math.BigDecimal
import java.util.Currency

class AppEventsLogger private constructor() {
    fun logEvent(eventName: String, parameters: Bundle?) {
        Log.d("AppEventsLogger", "$eventName $parameters")
    }

    fun logEvent(eventName: String, valueToSum: Double, parameters: Bundle?) {
        Log.d("AppEventsLogger", "$eventName $valueToSum $parameters")
    }

    fun logPurchase(purchaseAmount: BigDecimal, currency: Currency?, parameters: Bundle?) {
        Log.d("AppEventsLogger", "purchase $purchaseAmount $currency $parameters")
    }

    companion object {
        /**
         * The context is ignored here, unlike the SDK, whose logger is tied to the context's
         * application.
         */
        @JvmStatic fun newLogger(context: Context) = AppEventsLogger()
    }
}

object AppEventsConstants {
    const val EVENT_NAME_ADDED_PAYMENT_INFO = "fb_mobile_add_payment_info"
    const val EVENT_NAME_ADDED_TO_CART = "fb_mobile_add_to_cart"
    const val EVENT_NAME_ADDED_TO_WISHLIST = "fb_mobile_add_to_wishlist"
    const val EVENT_NAME_COMPLETED_REGISTRATION = "fb_mobile_complete_registration"
    const val EVENT_NAME_INITIATED_CHECKOUT = "fb_mobile_initiated_checkout"
    const val EVENT_NAME_SEARCHED = "fb_mobile_search"
    const val EVENT_NAME_VIEWED_CONTENT = "fb_mobile_content_view"
    const val EVENT_PARAM_CONTENT = "fb_content"
    const val EVENT_PARAM_CONTENT_ID = "fb_content_id"
    const val EVENT_PARAM_CURRENCY = "fb_currency"
    const val EVENT_PARAM_NUM_ITEMS = "fb_num_items"
    const val EVENT_PARAM_PAYMENT_INFO_AVAILABLE = "fb_payment_info_available"
    const val EVENT_PARAM_REGISTRATION_METHOD = "fb_registration_method"
    const val EVENT_PARAM_SEARCH_STRING = "fb_search_string"
    const val EVENT_PARAM_SUCCESS = "fb_success"
}
