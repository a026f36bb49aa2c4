/*
 * Sends a support request built from five text fields to the supportEmail endpoint when the
 * toolbar's right-hand text is tapped. initData labels and shows that text and wires it to this
 * activity's onClick, which checks the input, builds a SupportEmailParam and submits it. A
 * successful submit closes the screen, and a failed one is only logged.
 */
package lib.component.user.page.set

import android.view.View
import android.widget.EditText

import com.alibaba.android.arouter.facade.annotation.Route

import lib.base.business.base.BusinessActivity
import lib.base.business.utils.RegexUtils
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.ToastUtil
import lib.base.common.utils.setSingleClickListener
import lib.component.user.R
import lib.component.user.api.UserService
import lib.component.user.entity.SupportEmailParam

@Route(path = "/user/problem")
class UserProblemActivity : BusinessActivity(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.user_activity_problem
    }

    override fun initData() {
        mBarTitle?.text = getString(R.string.problem_consult_title_profile_setting)
        mBarTitle?.visibility = View.VISIBLE
        mBarTvRight?.text = getString(R.string.profile_setting_feedback_confirm)
        mBarTvRight?.visibility = View.VISIBLE
        mBarTvRight?.setSingleClickListener(listener = this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_toolbar_right -> {
                // All five fields are required, and isNullOrBlank also rejects whitespace-only
                // input, so any one empty field shows a single toast and stops the submit.
                if (findViewById<EditText>(R.id.et_problem).text.isNullOrBlank()
                    || findViewById<EditText>(R.id.et_subject).text.isNullOrBlank()
                    || findViewById<EditText>(R.id.et_address).text.isNullOrBlank()
                    || findViewById<EditText>(R.id.et_order).text.isNullOrBlank()
                    || findViewById<EditText>(R.id.et_name).text.isNullOrBlank()
                ) {
                    ToastUtil.show(this, getString(R.string.profile_setting_feedback_null_toast))
                    return;
                }
                // 验证邮箱
                if (!RegexUtils.isEmail(findViewById<EditText>(R.id.et_address).text.toString())) {
                    ToastUtil.show(this, getString(R.string.profile_setting_feedback_null_mail_toast))
                    return
                }
                // Values are passed by position in the order problem, subject, address, order,
                // name, so they must match SupportEmailParam's constructor order; the subject is
                // sent with spaces appended after the typed text.
                val supportEmailParam =
                    SupportEmailParam(
                        findViewById<EditText>(R.id.et_problem).text.toString(),
                        "${findViewById<EditText>(R.id.et_subject).text.toString()}     ",
                        findViewById<EditText>(R.id.et_address).text.toString(),
                        findViewById<EditText>(R.id.et_order).text.toString(),
                        findViewById<EditText>(R.id.et_name).text.toString()
                    )
                // On error nothing is shown to the user, and the typed fields stay in place for
                // another tap.
                addSubscribe(ImageLoaderManager.getInstance()
                    .getRetrofit()
                    .create(UserService::class.java)
                    .supportEmail(supportEmailParam)
                    .compose(SchedulerUtils.applySchedulers<Any>())
                    .subscribe({
                        LogUtils.e("support email 成功")
                        finish()
                    }, {
                        LogUtils.e("support email 失败")
                        it.printStackTrace()
                    }))
            }
        }
    }

}
