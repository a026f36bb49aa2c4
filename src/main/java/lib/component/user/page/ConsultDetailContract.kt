/*
 * Contract for one support ticket's detail page: the model loads the ticket, posts replies and
 * updates its status, and the view shows the ticket data or the reply outcome.
 */
package lib.component.user.page

import mvp.IModel
import mvp.PageView
import io.reactivex.Flowable
import lib.common.datasource.entity.news.user.faq.Attachment
import lib.common.datasource.entity.news.user.faq.CompleteTicketReply
import lib.common.datasource.entity.news.user.faq.GetTicketDetailReply

interface ConsultDetailContract
{
    interface View : PageView
    {
        fun showTicketData(ticketId :Long, data :GetTicketDetailReply, isUpdateStatus: Boolean = false)
        fun sendReplySuccess()
        fun sendReplyFail()
    }

    interface Model : IModel
    {
        fun getTicketDetail(ticket_id :Long) : Flowable<GetTicketDetailReply> ?

        fun replyTicket(ticket_id :Long, author_id :Long, content :String, attachment :List<Attachment>?) : Flowable<CompleteTicketReply> ?

        fun updateTicketStatus(ticket_id :Long) : Flowable<Any> ?
    }
}
