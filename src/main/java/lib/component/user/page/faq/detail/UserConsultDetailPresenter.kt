/*
 * Drives the ticket detail screen: it loads a ticket, sends replies with optional images, marks a
 * ticket's status and logs analytics events. Sending images first uploads every selected Uri that
 * has no cached attachment, then posts the reply with the attachments of all selected images. A
 * successful reply or status update calls getTicketDetail to refresh the view. uploadedImagesMap
 * is shared by every sendReply call, so images uploaded during a failed send are not uploaded
 * again. Each subscription is added to mCompositeDisposable.
 */
package lib.component.user.page.faq.detail

import android.net.Uri
import com.forjrking.lubankt.Luban
import io.reactivex.Flowable
import java.util.UUID
import javax.inject.Inject
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import lib.base.business.utils.LogEventUtils
import lib.base.common.base.CommonSubscriber
import lib.base.common.base.mvp.BasePresenter
import lib.base.common.di.scope.ActivityScope
import lib.base.common.utils.Base64Utils
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.common.datasource.entity.news.user.faq.Attachment
import lib.common.datasource.entity.news.user.faq.CompleteTicketReply
import lib.common.datasource.entity.news.user.faq.GetTicketDetailReply
import lib.common.datasource.entity.news.user.faq.UploadAttachmentToTicketParam
import lib.component.user.R
import lib.component.user.api.UserService
import lib.component.user.page.ConsultDetailContract
import org.json.JSONObject

@ActivityScope
class UserConsultDetailPresenter @Inject constructor(
    model: ConsultDetailContract.Model,
    view: ConsultDetailContract.View
) : BasePresenter<ConsultDetailContract.Model, ConsultDetailContract.View>(model, view) {

    /**
     * Maps a selected image's Uri.toString() to the attachment the server returned for it. Entries
     * are added only after an upload and never removed here, so a retry sends only the images
     * still missing.
     */
    val uploadedImagesMap = hashMapOf<String, Attachment>()

    /**
     * Posts the reply with attachments that are already uploaded. On success the view is told and,
     * when the reply carries a ticket id, that ticket is reloaded so the new reply appears. On
     * error only sendReplyFail is called.
     */
    private fun reply(tickerId:Long,authorId:Long,content:String,attachment: List<Attachment>? = null){
        mModel?.replyTicket(tickerId,authorId,content,attachment)
            ?.compose(SchedulerUtils.applySchedulers())
            ?.subscribeWith(object :CommonSubscriber<CompleteTicketReply>(mView){

                override fun onError(e: Throwable) {
                    mView?.sendReplyFail()
                }

                override fun onNext(data: CompleteTicketReply) {
                    mView?.sendReplySuccess()
                    data.ticket_id?.let { getTicketDetail(it.toLong()) }
                }
            })?.addTo(mCompositeDisposable)
    }

    /**
     * isUpdateStatus is passed to showTicketData unchanged; it is false for a plain load and true
     * only from updateTicketStatus. Both outcomes hide the loading indicator.
     */
    fun getTicketDetail(ticketId: Long, isUpdateStatus: Boolean = false) {
        mModel?.getTicketDetail(ticketId)
            ?.compose(SchedulerUtils.applySchedulers())
            ?.subscribe({
                mView?.showTicketData(ticketId, it, isUpdateStatus)
                mView?.showPageContent()
                mView?.hideLoading()
            }, {
                it.printStackTrace()
                mView?.hideLoading()
                mView?.showError(R.string.common_error_tips)
            })
            ?.addTo(mCompositeDisposable)
    }

    /**
     * Each log_ method builds a JSON object with an event name and the ticket id and hands it to
     * LogEventUtils without waiting for a result.
     */
    fun log_ticket_solved_click(ticketId: Long) {
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "ticket_solved_click")
            put("ticket_id", ticketId)
        })
    }

    fun log_ticket_solved_popup_back(ticketId: Long) {
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "ticket_solved_popup_back")
            put("ticket_id", ticketId)
        })
    }

    fun log_ticket_solved_popup_confirm(ticketId: Long) {
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "ticket_solved_popup_confirm")
            put("ticket_id", ticketId)
        })
    }
    /**
     * An empty selectedImages list makes all() true, so the reply goes out at once with an empty
     * attachment list.
     */
    fun sendReply(tickerId:Long,authorId:Long,content:String,selectedImages:List<Uri>){

        mView?.showLoading()
        // When every selected image already has an attachment, nothing is uploaded and the
        // stored attachments of the selected images are sent as they are.
        if(selectedImages.all { uploadedImagesMap.containsKey(it.toString()) }){
            //全部已经上传，直接提交content
            reply(tickerId,authorId,content,selectedImages.mapNotNull { uploadedImagesMap[it.toString()] })

        }else{
            //部分已经上传，部分没有上传，只上传未上传过的图片
            val willUploadUris = arrayListOf<Uri>()
            // Collects only the Uris with no cached attachment. A Uri selected twice is added
            // twice.
            selectedImages.forEach {
                if(!uploadedImagesMap.containsKey(it.toString())){
                    willUploadUris.add(it)
                }
            }
            // Each pending image is compressed by Luban with the 300 limits shown, Base64-encoded
            // and uploaded under a random UUID ".jpg" name. flatMap lets uploads finish in any
            // order, so each result is paired with its Uri string to key the cache.
            Flowable.fromIterable(willUploadUris)
                .observeOn(Schedulers.io())
                .flatMap { uri ->
                    val file = Luban.with().load(uri)
                        .maxSize(300)
                        .ignoreBy(300)
                        .get()
                    ImageLoaderManager.getAppComponent().repositoryManager.getService(UserService::class.java)
                        .uploadAttachmentToTicket(
                            UploadAttachmentToTicketParam(
                                Attachment(
                                    name = UUID.randomUUID().toString() + ".jpg",
                                    body = Base64Utils.toBase64(file)
                                )
                            )
                        )
                        .subscribeOn(SchedulerUtils.io())
                        .map{ Pair(uri.toString(), SchedulerUtils.unwrap(it).attachment) }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object: CommonSubscriber<Pair<String, Attachment?>>(mView){
                    override fun onNext(result: Pair<String, Attachment?>) {
                        // A null attachment is skipped, which leaves that Uri uncached so
                        // onComplete fails the send.
                        result.second?.let {
                            uploadedImagesMap[result.first] = it
                        }
                    }

                    // The first upload error ends the whole stream. Attachments cached before it
                    // stay in the map for the next attempt.
                    override fun onError(e: Throwable) {
                        mView?.sendReplyFail()
                    }

                    override fun onComplete() {
                        //上传图片完成,发送reply
                        if (selectedImages.all { uploadedImagesMap.containsKey(it.toString()) }) {
                            reply(tickerId,authorId,content,selectedImages.mapNotNull { uploadedImagesMap[it.toString()] })
                        } else {
                            mView?.sendReplyFail()
                        }
                    }

                }).addTo(mCompositeDisposable)
        }

    }
    /**
     * Shows loading and, on success, reloads with isUpdateStatus true; getTicketDetail hides the
     * indicator afterwards.
     */
    fun updateTicketStatus(ticketId: Long) {
        mView?.showLoading()
        mModel?.updateTicketStatus(ticketId)
            ?.compose(SchedulerUtils.applySchedulers())
            ?.subscribe({
                getTicketDetail(ticketId, true)
            }, {
                it.printStackTrace()
                mView?.hideLoading()
                mView?.showError(R.string.common_error_tips)
            })
            ?.addTo(mCompositeDisposable)
    }
}
