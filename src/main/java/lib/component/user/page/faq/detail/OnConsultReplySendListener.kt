package lib.component.user.page.faq.detail

import android.net.Uri

/** The reply popup's send: the text and the picked images, not yet uploaded. */
interface OnConsultReplySendListener {
    fun send(content: String, selectedImages: List<Uri>)
}
