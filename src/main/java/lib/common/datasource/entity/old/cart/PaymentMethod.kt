package lib.common.datasource.entity.old.cart

import lib.common.datasource.entity.news.item.OldPrice
import lib.common.datasource.entity.news.payment.RecurringCardInfo

/**
 * A payment method; type, index, isChoose, is3DS and recurring_with_cvc are set by the app, and recurringCard is
 * filled for a saved card.
 */
data class PaymentMethod(
    val name: String = "",
    val title: String? = null,
    val sub_title: String? = null,
    val desc: String? = null,
    val logo: String? = null,
    val payment_method_id: String? = null,
    val extension: Map<String, String>? = null,
    val data: PaymentMethodData? = null,
    var recurring_with_cvc: Boolean = false,
    val recurringCard: RecurringCardInfo? = null,
    var type: Int = 0,
    var index: Int = 0,
    var isChoose: Boolean = false,
    var is3DS: Boolean = false
)

/**
 * What a PayPal method needs: the custom id, the description and the amount.
 */
data class PaymentMethodData(
    val custom: String? = null,
    val description: String? = null,
    val amount: OldPrice? = null
)
