/*
 * Wraps two optional nested reply objects; Gson reads camelCase or snake_case keys, writes
 * camelCase, and leaves absent ones null.
 */
package lib.common.datasource.entity.news.payment

import com.google.gson.annotations.SerializedName

data class GetRecurringInfoReply(
    @SerializedName(value = "adyenRecurringReply", alternate = ["adyen_recurring_reply"])
    val adyen_recurring_reply: AdyenRecurringReply? = null,
    @SerializedName(value = "stripeRecurringReply", alternate = ["stripe_recurring_reply"])
    val stripe_recurring_reply: StripeRecurringReply? = null
)
