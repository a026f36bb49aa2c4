/*
 * Sends a problem description and optional contact text to the feedback endpoint when the
 * toolbar's right-hand text is tapped. initData labels and shows that text and registers this
 * activity as its click listener, so onClick handles the submit.
 */
package lib.component.user.page.set

import android.view.View
import android.widget.EditText

import com.alibaba.android.arouter.facade.annotation.Route

import lib.base.business.base.BusinessActivity
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.ToastUtil
import lib.base.common.utils.setSingleClickListener
import lib.component.user.R
import lib.component.user.api.UserService
import lib.component.user.entity.FeedbackParam

@Route(path = "/user/feedback")
class UserFeedbackActivity : BusinessActivity(), View.OnClickListener {
    override fun getLayoutId(): Int {
        return R.layout.user_activity_feedback
    }

    override fun initData() {
        mBarTitle?.text = getString(R.string.feedback_title_profile_setting)
        mBarTitle?.visibility = View.VISIBLE
        mBarTvRight?.text = getString(R.string.profile_setting_feedback_confirm)
        mBarTvRight?.visibility = View.VISIBLE
        mBarTvRight?.setSingleClickListener(listener = this)
    }

    /**
     * In the shown code the right toolbar text is the only view given this listener, so the
     * tv_toolbar_right branch is the submit path.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_toolbar_right -> {
                // Only the problem field is required; blank or whitespace-only input shows a hint
                // toast and sends nothing, while the contact field may be empty.
                if (findViewById<EditText>(R.id.et_problem).text.toString().isBlank()) {
                    ToastUtil.show(this, getString(R.string.hint_feedback_title_profile_feedback))
                    return;
                }
                val feedbackParam = FeedbackParam(
                    findViewById<EditText>(R.id.et_problem).text.toString(),
                    findViewById<EditText>(R.id.et_contact).text.toString()
                )
                // addSubscribe keeps the request's disposable with the activity; on success the
                // screen closes, and on failure the error is only logged, leaving the screen open
                // with the typed text kept.
                addSubscribe(ImageLoaderManager.getInstance()
                    .getRetrofit()
                    .create(UserService::class.java)
                    .feedback(feedbackParam)
                    .compose(SchedulerUtils.applySchedulers<Any>())
                    .subscribe({
                        LogUtils.e("feedback 成功")
                        finish()
                    }, {
                        LogUtils.e("feedback 失败")
                        it.printStackTrace()
                    }))
            }
        }
    }
}
