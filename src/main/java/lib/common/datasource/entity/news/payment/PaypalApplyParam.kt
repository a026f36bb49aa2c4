package lib.common.datasource.entity.news.payment

import com.google.gson.annotations.SerializedName

/**
 * A PayPal payment, through the checkout or the express checkout (v1) flow.
 */
data class PaypalApplyParam(
    @SerializedName(value = "paypalCheckoutApplyReq", alternate = ["paypal_checkout_apply_req"])
    val paypal_checkout_apply_req: PaypalCheckoutApplyParam? = null,
    @SerializedName(value = "paypalEcV1ApplyReq", alternate = ["paypal_ec_v1_apply_req"])
    val paypal_ec_v1_apply_req: PaypalECV1ApplyParam? = null
)
