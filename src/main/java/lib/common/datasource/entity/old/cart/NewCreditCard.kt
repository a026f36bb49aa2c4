package lib.common.datasource.entity.old.cart

/**
 * A card the user typed in.
 */
data class NewCreditCard(
    val holderName: String? = null,
    val number: String? = null,
    val expiryMonth: Int? = null,
    val expiryYear: Int? = null,
    val cvc: String? = null
)
