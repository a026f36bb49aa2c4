/*
 * Lets the user submit a support ticket with image attachments. Selected images that have no
 * cached attachment are compressed, base64-encoded and uploaded, and each returned attachment is
 * stored in uploadedImagesMap under its Uri string. When the upload stream completes, the ticket
 * is created from the cached attachments in selection order. The map lives as long as the
 * presenter, so a later submit uploads only the images that failed before. Every subscription goes
 * into mCompositeDisposable, and the outcome reaches the view through createTicketSuccess or
 * createTicketFail.
 */
package lib.component.user.page.faq.service

import android.net.Uri
import com.forjrking.lubankt.Luban
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import lib.base.common.base.CommonSubscriber
import lib.base.common.base.mvp.BasePresenter
import lib.base.common.di.scope.ActivityScope
import lib.base.common.utils.Base64Utils
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.common.datasource.entity.news.user.faq.Attachment
import lib.common.datasource.entity.news.user.faq.CompleteTicketReply
import lib.common.datasource.entity.news.user.faq.UploadAttachmentToTicketParam
import lib.component.user.api.UserService
import lib.component.user.page.ConsultContract
import java.util.UUID
import javax.inject.Inject

@ActivityScope
class UserConsultPresenter @Inject constructor(model: ConsultContract.Model, view: ConsultContract.View) :
    BasePresenter<ConsultContract.Model, ConsultContract.View>(model, view) {

    // Uploaded attachments keyed by the string form of the image Uri
    val uploadedImagesMap = HashMap<String, Attachment>()

    /**
     * Sends the ticket through the model and handles the reply on the main thread: onNext passes
     * the reply's ticket_id to the view, while onError first runs the base subscriber's handling
     * and then signals failure.
     */
    private fun createTicket(
        userName: String,
        userEmail: String,
        orderId: String? = null,
        subject: String? = null,
        content: String,
        firstTag: String,
        secondTag: String,
        attachments: List<Attachment>? = null
    ) {
        mModel?.createTicket(
            userName, userEmail, orderId, subject, content, firstTag, secondTag, attachments
        )?.observeOn(SchedulerUtils.mainThread())
            ?.subscribeWith(object : CommonSubscriber<CompleteTicketReply>(mView) {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    mView?.createTicketFail()
                }

                override fun onNext(data: CompleteTicketReply) {
                    mView?.createTicketSuccess(data.ticket_id)

                }
            })?.let { it.addTo(mCompositeDisposable) }
    }

    /**
     * An empty selectedImages passes the check below, because all() on an empty list is true, so
     * the ticket is created at once with an empty attachment list.
     */
    fun submitConsult(
        user_name: String,
        user_email: String,
        order_id: String? = null,
        subject: String? = null,
        content: String,
        first_tag: String,
        second_tag: String,
        selectedImages: List<Uri>
    ) {
        mView?.showLoading()

        // When every selected image already has an attachment, no upload runs and the ticket is
        // built from the map alone.
        if (selectedImages.all { uploadedImagesMap.containsKey(it.toString()) }) {
            createTicket(
                user_name, user_email, order_id, subject, content, first_tag, second_tag,
                selectedImages.mapNotNull { uploadedImagesMap[it.toString()] }
            )
        } else {
            // Keeps selection order; a Uri selected twice is added twice and so uploaded twice.
            val needUploadImages = mutableListOf<Uri>()
            selectedImages.forEach { image ->
                if (!uploadedImagesMap.containsKey(image.toString())) {
                    needUploadImages.add(image)
                }
            }

            // Compress each image not yet uploaded and upload it, then create the ticket
            Flowable.fromIterable(needUploadImages)
                .observeOn(Schedulers.io())
                .flatMap { uri ->
                    val file = Luban.with().load(uri).maxSize(300).ignoreBy(300).get()
                    // Each file is sent under a random UUID name ending in .jpg. The result is
                    // paired with the source Uri string because flatMap may finish uploads out of
                    // order, and the key keeps each attachment matched to its image.
                    return@flatMap ImageLoaderManager.getAppComponent().repositoryManager
                        .getService(UserService::class.java)
                        .uploadAttachmentToTicket(
                            UploadAttachmentToTicketParam(
                                Attachment(
                                    null, null, "${UUID.randomUUID()}.jpg",
                                    null, Base64Utils.toBase64(file)
                                )
                            )
                        )
                        .subscribeOn(SchedulerUtils.io()).map {
                            uri.toString() to SchedulerUtils.unwrap(it).attachment
                        }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A null attachment is not cached, so that image still counts as missing in
                    // the completion check.
                    it.second?.let { attachment ->
                        uploadedImagesMap[it.first] = attachment
                    }
                }, {
                    // An error ends the stream, but attachments cached before it stay in the map
                    // for the next submit.
                    it.printStackTrace()
                    mView?.createTicketFail()
                }, {
                    // Rechecks because an upload can succeed without returning an attachment.
                    // Example: three images, two cached earlier and one uploaded now, so all three
                    // are found and the ticket gets three attachments in selection order.
                    if (selectedImages.all { uploadedImagesMap.containsKey(it.toString()) }) {
                        createTicket(
                            user_name, user_email, order_id, subject, content, first_tag, second_tag,
                            selectedImages.mapNotNull { uploadedImagesMap[it.toString()] }
                        )
                    } else {
                        mView?.createTicketFail()
                    }
                })
                .addTo(mCompositeDisposable)
        }


    }
}
