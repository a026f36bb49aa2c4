/*
 * Creates a support ticket by packing all eight form values into one CreateTicketParam and sending
 * it through UserService, obtained from the ServiceManager. The reply stream is passed through
 * SchedulerUtils.handleFlowableResult(). If either the service or the call yields null, the method
 * returns null, so the caller receives no Flowable.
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
import lib.common.datasource.entity.news.user.faq.CreateTicketParam
import lib.component.user.api.UserService

@ActivityScope
class ConsultModel @Inject constructor(repositoryManager: ServiceManager) : BaseModel(repositoryManager), ConsultContract.Model
{
    // The defaults for order_id, subject and attachment come from the interface, because an
    // overriding function in Kotlin cannot declare its own default values.
    override fun createTicket(user_name: String, user_email: String, order_id: String?, subject: String?, content: String, first_tag: String, second_tag: String, attachment: List<Attachment>?): Flowable<CompleteTicketReply> ?
    {
        val createTicket = mRepositoryManager.getService(UserService::class.java)?.createTicket(CreateTicketParam(user_name, user_email, order_id, subject, content, first_tag, second_tag, attachment))
        // Null service or null request falls through to null; otherwise SchedulerUtils.applySchedulers() is
        // passed to v0.
        createTicket?.let {
            // This is the same transform used for ticket details and replies in
            // ConsultDetailModel.
            return it.compose(SchedulerUtils.handleFlowableResult())
        }
        return null
    }
}
