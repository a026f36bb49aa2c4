package lib.common.datasource.entity.news.payment

import com.google.gson.annotations.SerializedName

/**
 * The payment state of an order: 100 is paid, 50 or more is being paid.
 */
data class PaymentState(
    val state: Int = 0,
    @SerializedName(value = "stateDesc", alternate = ["state_desc"])
    val state_desc: String? = null
)
