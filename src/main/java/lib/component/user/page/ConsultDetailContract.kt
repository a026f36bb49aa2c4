package lib.component.user.page

import mvp.IModel as b_2
import mvp.PageView as d_2
import io.reactivex.Flowable as j
import lib.common.datasource.entity.news.user.faq.Attachment
import lib.common.datasource.entity.news.user.faq.CompleteTicketReply
import lib.common.datasource.entity.news.user.faq.GetTicketDetailReply

interface ConsultDetailContract
{
    interface View : d_2
    {
        // isUpdateStatus defaults to false, so plain detail loads can omit it.
        fun showTicketData(ticketId :Long, data :GetTicketDetailReply, isUpdateStatus: Boolean = false)
        fun sendReplySuccess()
        fun sendReplyFail()
    }

    interface Model : b_2
    {
        // Nullable results; the implementation returns null when the service lookup or call yields
        // null.
        fun getTicketDetail(ticket_id :Long) : j<GetTicketDetailReply> ?

        fun replyTicket(ticket_id :Long, author_id :Long, content :String, attachment :List<Attachment>?) : j<CompleteTicketReply> ?

        fun updateTicketStatus(ticket_id :Long) : j<Any> ?
    }
}
