/*
 * Contract for creating a support ticket: the model sends the form values, and the view is told of
 * success, with a ticket id that may be null, or of failure.
 */
package lib.component.user.page

import mvp.IModel
import mvp.PageView
import io.reactivex.Flowable
import lib.common.datasource.entity.news.user.faq.Attachment
import lib.common.datasource.entity.news.user.faq.CompleteTicketReply

interface ConsultContract
{
    interface View : PageView
    {
        fun createTicketSuccess(ticketId :Long?)
        fun createTicketFail()
    }

    interface Model : IModel
    {
        // order_id, subject and attachment default to null; user name, email, content and both
        // tags are required, and the returned Flowable may itself be null.
        fun createTicket(user_name :String, user_email :String, order_id :String? = null,
                         subject :String? = null, content :String, first_tag :String, second_tag :String,
                         attachment :List<Attachment>? = null) : Flowable<CompleteTicketReply> ?
    }
}
