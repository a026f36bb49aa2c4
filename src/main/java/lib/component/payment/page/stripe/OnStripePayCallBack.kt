package lib.component.payment.page.stripe

/**
 * The confirm tap of the Stripe card dialog; isFirstPay is true only for the first valid tap.
 */
interface OnStripePayCallBack {
    fun onConfirm(isFirstPay: Boolean)
}
