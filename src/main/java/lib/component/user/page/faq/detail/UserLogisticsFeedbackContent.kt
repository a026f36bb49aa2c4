/*
 * A bottom popup that collects feedback about logistics by editing the LogisticsFeedbackParam it
 * is given. Selecting or unselecting a shortcut tag adds it to or removes it from the param's
 * tags, and each edit of the content field replaces the param's content. The send button hides the
 * keyboard and refuses to submit while there are no tags and the content is blank. Otherwise it
 * posts the param through UserService on the io scheduler and handles the reply on the main
 * thread. Loading, error display and keeping the subscription only happen when the context is a
 * SimpleActivity.
 */
package lib.component.user.page.faq.detail

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import com.lxj.xpopup.core.BottomPopupView

import lib.base.common.base.SimpleActivity
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.KeyboardUtils
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.setSingleClickListener
import lib.common.datasource.entity.news.user.faq.LogisticsFeedbackParam
import lib.component.user.R
import lib.component.user.api.UserService
import lib.component.user.utils.ReviewUtils

class UserLogisticsFeedbackContent(
    ctx: Context,
    private val mLogisticsFeedbackParam: LogisticsFeedbackParam,
    private val listener: OnLogisticsFeedbackListener,
) : BottomPopupView(ctx) {
    private val mReviewUtils = ReviewUtils()
    private val feedbackWords = setOf(
        "Slow logistics",
        "Inaccurate logistics",
        "Lost",
        "Cannot be contacted",
        "Damaged package"
    )
    /**
     * Set only when the context is a SimpleActivity; otherwise it stays null, and every safe call
     * on it is skipped.
     */
    private var mActivity: SimpleActivity? = null

    init {
        ctx.let {
            if (ctx is SimpleActivity) {
                mActivity = ctx
            } else {
                return@let
            }
        }
    }

    /**
     * The request sends the param object that the tag and text listeners have been mutating, so it
     * carries whatever the user last selected and typed.
     */
    private fun submitLogisticsFeedback() {
        mActivity?.showLoading()
        ImageLoaderManager.getAppComponent().repositoryManager.getService(UserService::class.java)
            .logisticFeedback(mLogisticsFeedbackParam)
            .subscribeOn(SchedulerUtils.io())
            .observeOn(SchedulerUtils.mainThread())
            .subscribe({
                listener.onSuccess()
                // The success path dismisses the popup after notifying the listener, so the caller
                // can react before the view goes away.
                dismiss()
            }, {
                // On failure the popup stays open with its tags and content intact, so pressing
                // send again retries with the same param.
                it.printStackTrace()
                mActivity?.showError(R.string.common_error_tips)
                mActivity?.hideLoading()
            })
            .let { mActivity?.addSubscribe(it) }
    }

    public override fun getImplLayoutId(): Int {
        return R.layout.user_dialog_logistics_feedback
    }

    public override fun onCreate() {
        mReviewUtils.refreshShortCutView(
            findViewById(R.id.shortcuts_logistics_feedback),
            feedbackWords,
            object : ReviewUtils.OnShortCutClickListener {
                override fun onSelected(shortcut: String) {
                    // Tags follow the shortcut selection state, so toggling a shortcut off removes
                    // the tag that toggling it on added.
                    mLogisticsFeedbackParam.tags.add(shortcut)
                }

                override fun onUnSelected(shortcut: String) {
                    mLogisticsFeedbackParam.tags.remove(shortcut)
                }
            }
        )

        (findViewById<View>(R.id.content_logistics_feedback) as TextView).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // The whole current text is stored each time, not a diff, so the param always
                    // mirrors the field.
                    mLogisticsFeedbackParam.content = s.toString()
                }

            }
        )

        findViewById<View>(R.id.send_logistics_feedback).setSingleClickListener {
            KeyboardUtils.hideSoftInput(it)

            // Either a shortcut tag or some text is required before submitting
            if (mLogisticsFeedbackParam.tags.isEmpty() && mLogisticsFeedbackParam.content.isNullOrBlank()) {
                mActivity?.showError(R.string.logistics_feedback_empty_error)
                return@setSingleClickListener
            }

            // Reached when at least one tag is selected or the content has a non-blank character;
            // for example, no tags with content "   " is stopped above.
            submitLogisticsFeedback()
        }
    }
}
