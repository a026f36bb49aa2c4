/*
 * Turns ticket detail, reply and status-update requests into UserService calls. Each method asks
 * the ServiceManager for UserService and builds the request, wrapping arguments in
 * ReplyTicketParam or UpdateTicketParam where the service needs them. If the service or its call
 * yields null, the method returns null. Detail and reply streams pass through
 * SchedulerUtils.handleFlowableResult(), while the status update gets only applySchedulers().
 */
package lib.component.user.page

import mvp.BaseModel
import io.reactivex.Flowable
import app.inject.ServiceManager
import javax.inject.Inject
import lib.base.common.di.scope.ActivityScope
import lib.base.common.utils.SchedulerUtils
import lib.common.datasource.entity.news.user.faq.Attachment
import lib.common.datasource.entity.news.user.faq.CompleteTicketReply
import lib.common.datasource.entity.news.user.faq.GetTicketDetailReply
import lib.common.datasource.entity.news.user.faq.ReplyTicketParam
import lib.common.datasource.entity.news.user.faq.UpdateTicketParam
import lib.component.user.api.UserService

@ActivityScope
class ConsultDetailModel @Inject constructor(repositoryManager: ServiceManager) : BaseModel(repositoryManager), ConsultDetailContract.Model
{
    override fun getTicketDetail(ticket_id: Long): Flowable<GetTicketDetailReply> ?
    {
        val getTicketDetail = mRepositoryManager.getService(UserService::class.java)?.getTicketDetail(ticket_id)
        // The return inside let makes handleFlowableResult() the only transform used here; a null
        // service or null call skips let and reaches the null return below.
        getTicketDetail?.let {
            // A non-null request is passed through v0 with SchedulerUtils.applySchedulers(); only that
            // result is returned.
            return it.compose(SchedulerUtils.handleFlowableResult())
        }
        return null
    }

    override fun replyTicket(ticket_id: Long, author_id: Long, content: String, attachment: List<Attachment>?): Flowable<CompleteTicketReply> ?
    {
        // All four arguments go into one ReplyTicketParam; attachment is passed on even when it is
        // null.
        val getTicketDetail = mRepositoryManager.getService(UserService::class.java)?.replyTicket(ReplyTicketParam(ticket_id, author_id, content, attachment))
        getTicketDetail?.let {
            return it.compose(SchedulerUtils.handleFlowableResult())
        }
        return null
    }

    override fun updateTicketStatus(ticket_id: Long): Flowable<Any> ?
    {
        val getTicketDetail = mRepositoryManager.getService(UserService::class.java)?.updateTicketStatus(UpdateTicketParam(ticket_id))
        getTicketDetail?.let {
            // Here applySchedulers() is used instead of handleFlowableResult(), so this Any stream
            // is not passed through the result handling used by the two calls above.
            return it.compose(SchedulerUtils.applySchedulers())
        }
        return null
    }
}
