/*
 * Shows one support consultation, picked by a Long id from the launching intent, and lets the user
 * mark it solved, reply, review it and send logistics feedback. initData checks the id, builds the
 * confirm dialog and a toolbar button, then asks the presenter for the detail. The presenter
 * answers through showTicketData, which fills every section and rebinds the click handlers from
 * that reply. Several dialogs reload the detail by calling getTicketDetail again, so
 * showTicketData runs many times on the same views and sets visibility in both branches of each
 * section. sendReplySuccess and sendReplyFail are the presenter's callbacks after a reply.
 */
package lib.component.user.page.faq.detail

import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.lihang.ShadowLayout

import app.di.AppComponent

import java.text.SimpleDateFormat

import lib.base.business.base.BusinessMvpActivity
import lib.base.business.base.dialog.ConfirmDialog
import lib.base.business.base.widget.MyConsecutiveScrollerLayout
import lib.base.business.base.widget.RoundTextView
import lib.base.business.utils.TimeUtils
import lib.base.business.utils.language.LocalManageUtil
import lib.base.common.base.widget.TextImageView
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.dp
import lib.base.common.utils.setSingleClickListener
import lib.common.datasource.entity.news.user.faq.GetTicketDetailReply
import lib.component.user.DaggerConsultDetailComponent
import lib.component.user.R
import lib.component.user.page.ConsultDetailContract
import lib.component.user.page.ConsultDetailModule
import lib.component.user.page.faq.adapter.UserConsultCommentAdapter

/**
 * Callers must put the id as a Long extra under the key "intent_ticket_id", which initData reads.
 */
@Route(path = "/user/faq/consult_detail")
class UserConsultDetailActivity : BusinessMvpActivity<UserConsultDetailPresenter>(), ConsultDetailContract.View {
    /**
     * Gives minute precision. The locale comes from the app's language setting, read once when the
     * activity object is built.
     */
    private val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", LocalManageUtil.getLanguageSP().locale)
    /**
     * Created in code in initData. It stays INVISIBLE, keeping its space in the bar, until
     * showTicketData sees a status other than "Resolved".
     */
    private var btnSolved : RoundTextView? = null
    private var mResolvedDialog : ConfirmDialog? = null
    /**
     * A new dialog is built on each showTicketData for an open ticket, and it is destroyed after a
     * successful reply.
     */
    private var mReplyDialog: UserConsultReplyDialog? = null
    /**
     * -1 marks a missing id. initData finishes the activity on it before any request is made.
     */
    private var ticketId : Long = -1


    override fun getLayoutId(): Int {
        return R.layout.user_activity_consult_detail
    }

    override fun registerTarget(): Any {
        // The scroller layout is the view handed to the base class as its registration target.
        return findViewById<MyConsecutiveScrollerLayout>(R.id.layout_consult_detail)
    }

    override fun initData() {
        mBarTitle?.setText(getString(lib.component.user.R.string.consult_detail_title))
        mBarTitle?.visibility = View.VISIBLE

        // The default of -1 matches the sentinel, so a missing extra falls into the finish branch
        // below.
        ticketId = intent.getLongExtra("intent_ticket_id",-1)
        if(ticketId == -1L) {
            finish()
            return
        }

        // Confirm logs the action and then asks the presenter to update the status. Cancel only
        // logs.
        mResolvedDialog = ConfirmDialog(this, getString(lib.component.user.R.string.ticket_resolved_tips),  getString(lib.component.user.R.string.ticket_resolved_content), getString(lib.component.user.R.string.ticket_solved), getString(lib.component.user.R.string.checkout_change_region_popup_back),
            onConfirmListener =
                object : ConfirmDialog.OnConfirmListener {
                    override fun onConfirm() {
                        mPresenter.log_ticket_solved_popup_confirm(ticketId)
                        mPresenter.updateTicketStatus(ticketId)
                    }
                },
            onCancelListener = object : ConfirmDialog.OnCancelListener {
                override fun onCancel() {
                    mPresenter.log_ticket_solved_popup_back(ticketId)
                }
            }
        )

        // The ContextThemeWrapper applies the CmPrimaryButton style to a view created without XML.
        btnSolved = RoundTextView(
            ContextThemeWrapper(
                this@UserConsultDetailActivity,
                R.style.CmPrimaryButton
            )
        )
        btnSolved?.text = getString(R.string.ticket_solved)
        btnSolved?.visibility = View.INVISIBLE
        // The single-click listener only logs and opens the confirm dialog. Nothing changes until
        // the dialog is confirmed.
        btnSolved?.setSingleClickListener {
            mPresenter.log_ticket_solved_click(ticketId)
            mResolvedDialog?.show()
        }
       // The margin below is set only if the bar gives LinearLayout.LayoutParams; otherwise the
       // safe cast yields null and no margin is set. 8f.dp() turns 8 dp into pixels.
       mBarRightLayout?.addView(btnSolved)
        (btnSolved?.layoutParams as? LinearLayout.LayoutParams)?.marginEnd = 8f.dp()

        findViewById<View>(R.id.status_arrow_service_record).visibility = View.GONE

        // The first load. The result comes back through showTicketData.
        mPresenter.getTicketDetail(ticketId)

    }

    override fun onPageRetry(v: View?) {
        // Retries the load with the same id that initData kept.
        mPresenter.getTicketDetail(ticketId)
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        // ConsultDetailModule gets this activity as the View, which lets the presenter call
        // showTicketData and the reply callbacks.
        DaggerConsultDetailComponent
            .builder()
            .appComponent(appComponent)
            .consultDetailModule(ConsultDetailModule(this))
            .build()
            .inject(this)
    }

    override fun showTicketData(ticketId: Long,data: GetTicketDetailReply,isUpdateStatus: Boolean) {
        // Any status other than "Resolved", including null, shows the button.
        if (data.ticket_detail?.status == "Resolved") {
            btnSolved?.visibility = View.INVISIBLE
        } else {
            btnSolved?.visibility = View.VISIBLE
        }

        findViewById<TextView>(R.id.id_service_record).text = getString(
            lib.component.user.R.string.consult_no
        ) + data.ticket_detail?.ticket_id
        findViewById<TextView>(R.id.status_service_record).text = data.ticket_detail?.status
        // "Resolved" and "Closed" get the off icon. Any other status, null included, gets the on
        // icon.
        findViewById<ImageView>(R.id.status_img_service_record).setImageResource(
            if (data.ticket_detail?.status == "Resolved" || data.ticket_detail?.status == "Closed")
                lib.component.user.R.drawable.ic_circle_off else lib.component.user.R.drawable.ic_circle_on
        )
        findViewById<TextView>(R.id.type_service_record).text = data.ticket_detail?.first_tag
        // update_time is in seconds and is scaled to milliseconds, e.g. 1000 s becomes 1000000 ms
        // before formatting. A missing time shows an empty string.
        findViewById<TextView>(R.id.time_service_record).text =
            data.ticket_detail?.update_time?.toLong()?.let { sec ->
                TimeUtils.millis2String(sec * 1000, sdf)
            } ?: ""
        findViewById<View>(R.id.read_status_service_record).visibility =
            if (data.ticket_detail?.unread_status == true) View.VISIBLE else View.INVISIBLE

        val groupOrder = findViewById<Group>(R.id.group_order_service_record)
        // The order block appears only when order_id converts to a Long; otherwise the whole group
        // is hidden.
        data.ticket_detail?.order?.order_id?.toLong()?.let {
            findViewById<TextView>(R.id.order_no_service_record).text =
                getString(lib.component.user.R.string.order_list_page_order_number) + it
            ImageLoaderManager.getInstance().getImageLoader().loadImage(
                this@UserConsultDetailActivity, GlideImageConfig.builder()
                    .url(data.ticket_detail?.order?.order_primary_image)
                    .imageView(findViewById<ImageView>(R.id.imgs_service_record))
                    .build()
            )
            groupOrder.visibility = View.VISIBLE
        } ?: let {
            groupOrder.visibility = View.GONE

        }

        // The reply bar is shown only when the status is neither "Resolved" nor "Closed" and a
        // submitter id exists, because sendReply needs that author id.
        if (data.ticket_detail?.status != "Resolved") {
            val authorId = data.ticket_detail?.submitter_id?.toLong()
            if (data.ticket_detail?.status != "Closed" && authorId != null) {

                mReplyDialog = UserConsultReplyDialog(
                    this@UserConsultDetailActivity,
                    object : OnConsultReplySendListener {
                        override fun send(
                            content: String,
                            selectedImages: List<Uri>
                        ) {
                            mPresenter.sendReply(
                                ticketId,
                                authorId, content, selectedImages
                            )
                        }
                    })
                // The listener is replaced on each call. Setting isEnabled to true undoes the
                // disabling done by sendReplySuccess.
                findViewById<RoundTextView>(R.id.replay_consult_detail).setSingleClickListener {
                    mReplyDialog?.show()
                }
                findViewById<RoundTextView>(R.id.replay_consult_detail).isEnabled = true

                findViewById<ShadowLayout>(R.id.layout_reply_consult_detail).visibility =
                    View.VISIBLE
            } else {
                //close bottomBtn
                findViewById<ShadowLayout>(R.id.layout_reply_consult_detail).visibility =
                    View.GONE
            }
        } else {
            //close bottomBtn
            findViewById<ShadowLayout>(R.id.layout_reply_consult_detail).visibility = View.GONE
        }

        // If an evaluation exists, the button opens a read-only result. If not, it opens the
        // review form.
        data.ticket_evaluation?.let { ticket_evaluation ->
            findViewById<TextImageView>(R.id.review_consult_detail).text =
                getString(R.string.ticket_review_view)
            findViewById<TextImageView>(R.id.review_consult_detail).setSingleClickListener {
                UserConsultReviewResultDialog(
                    this@UserConsultDetailActivity,
                    ticket_evaluation
                ).show()
            }
        } ?: let {
            findViewById<TextImageView>(R.id.review_consult_detail).text =
                getString(R.string.review_list_page)
            findViewById<TextImageView>(R.id.review_consult_detail).setSingleClickListener {
                UserConsultReviewDialog(
                    this@UserConsultDetailActivity,
                    ticketId,
                    object : UserConsultReviewContent.OnSubmitCustomerRatingListener {
                        override fun onSuccess() {
                            // After a review is sent, the invite dialog is shown only for an order
                            // with no evaluation and status "Completed". The loading spinner
                            // appears only when that dialog does not. Both paths reload the
                            // detail.
                            var isShowInviteReviewDialog = false
                            data.ticket_detail?.order?.let {
                                if (it.evaluation_exist != true && it.status == "Completed"){
                                    UserInviteReviewDialog(this@UserConsultDetailActivity,it).show()
                                    isShowInviteReviewDialog = true
                                }
                            }
                            if (!isShowInviteReviewDialog){
                                showLoading()
                            }
                            mPresenter.getTicketDetail(ticketId)
                        }
                    }).show()
            }
            // When the presenter passes isUpdateStatus and no evaluation exists yet, the review
            // form opens at once by simulating a click.
            if(isUpdateStatus){
                findViewById<TextImageView>(R.id.review_consult_detail).performClick()
            }
        }
        data.comment?.let {
            // An empty list returns early and leaves any adapter from an earlier load in place.
            if (it.isNullOrEmpty()) return@let
            findViewById<RecyclerView>(R.id.history_consult_detail).adapter =
                UserConsultCommentAdapter(it)
        }

        // The tag is set when the user closes the banner and stays on the view across reloads. The
        // banner also hides when feedback exists or the order status is not "Processing", which
        // includes having no order at all.
        if (findViewById<LinearLayout>(R.id.layout_logistics_feedback).tag == true || data.logistic_feedback_exist == true || (data.ticket_detail?.order?.status != "Processing")) {
            findViewById<LinearLayout>(R.id.layout_logistics_feedback).visibility = View.GONE
        } else {
            findViewById<AppCompatImageView>(R.id.close_logistics_feedback).setSingleClickListener {
                findViewById<LinearLayout>(R.id.layout_logistics_feedback).tag = true
                findViewById<LinearLayout>(R.id.layout_logistics_feedback).visibility = View.GONE
            }
            findViewById<RoundTextView>(R.id.btn_logistics_feedback).setSingleClickListener {
                // The feedback dialog opens only when the submitter id converts to a Long.
                data.ticket_detail?.submitter_id?.toLong()?.let {
                    UserLogisticsFeedbackDialog(
                        this@UserConsultDetailActivity,
                        ticketId,
                        it,
                        object : OnLogisticsFeedbackListener {
                            // The banner is hidden at once, and the reload then redraws the page
                            // with the new feedback state.
                            override fun onSuccess() {
                                findViewById<LinearLayout>(R.id.layout_logistics_feedback).visibility =
                                    View.GONE
                                mPresenter.getTicketDetail(ticketId)
                            }
                        }).show()
                }
            }
            findViewById<LinearLayout>(R.id.layout_logistics_feedback).visibility = View.VISIBLE
        }
    }

    /**
     * Turns on the base class's LoadSir page states, whose retry reaches onPageRetry.
     */
    override fun useLoadSir(): Boolean = true

    override fun sendReplyFail() {
        // Clears the loading state before showing the error, so the page stays usable for another
        // try.
        hideLoading()
        showMsg(R.string.common_error_tips)
    }

    override fun sendReplySuccess() {
        hideLoading()

        // The reply button stays disabled until showTicketData runs again and re-enables it with a
        // new dialog.
        findViewById<RoundTextView>(R.id.replay_consult_detail).isEnabled = false
        mReplyDialog?.destroy()
    }
}
