/*
 * An open base class with empty methods, so callers override only the events they need.
 */
package lib.component.payment.utils

open class OnKlarnaPayCallBack {
    open fun onTokenInValid() {}

    open fun onAuthorized(authToken: String) {}

    open fun onSuccess(orderId:String){}

    open fun onDismiss(){}
}
