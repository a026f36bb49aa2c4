package lib.component.user.page.faq.detail

/** Called once the delivery feedback of a ticket was sent. */
interface OnLogisticsFeedbackListener {
    fun onSuccess()
}
