package lib.component.user.page

import mvp.IModel as b_2
import mvp.PageView as d_2
import io.reactivex.Flowable as j
import lib.common.datasource.entity.news.user.faq.Attachment
import lib.common.datasource.entity.news.user.faq.CompleteTicketReply

interface ConsultContract
{
    interface View : d_2
    {
        fun createTicketSuccess(ticketId :Long?)
        fun createTicketFail()
    }

    interface Model : b_2
    {
        // order_id, subject and attachment default to null; name, email, content and both tags are
        // required.
        fun createTicket(user_name :String, user_email :String, order_id :String? = null,
                         subject :String? = null, content :String, first_tag :String, second_tag :String,
                         attachment :List<Attachment>? = null) : j<CompleteTicketReply> ?
    }
}
