/*
 * Annotated fields serialize under their primary name and also deserialize from the alternate;
 * extension has no default, so callers must pass it.
 */
package lib.common.datasource.entity.news.payment

import com.google.gson.annotations.SerializedName

data class AdyenRecurringReply(
    @SerializedName(value = "adyenRecurringCards", alternate = ["adyen_recurring_cards"])
    val adyen_recurring_cards: List<RecurringCardInfo>? = null,

    @SerializedName(value = "payment_method_id", alternate = ["paymentMethodId"])
    val payment_method_id: String? = null,

    val extension: Map<String, String>?
)
