/*
 * A centered debug popup that shows the current aid, login token, user id and saved referer, each
 * copyable by tapping its label. The values are read from UserInfoService through the router, and
 * from SPUtils for the referer. The update button saves an edited aid and the referer, then
 * restarts the app. The clear button wipes the user data and restarts.
 */
package lib.base.business.debug

import android.content.Context
import android.view.View
import com.lxj.xpopup.core.CenterPopupView
import kotlinx.android.synthetic.main.pop_debug_user.view.*
import lib.base.business.R
import lib.base.business.base.constant.SPConstants
import lib.base.business.utils.scheme.IntentUtils
import lib.base.common.utils.ClipboardUtils
import lib.base.common.utils.SPUtils
import lib.base.common.utils.ToastUtil
import lib.base.common.utils.setSingleClickListener
import lib.commom.router.RouterUtils
import lib.commom.router.service.UserInfoService

class DebugUserInfoPop(
    private val mContext: Context,
) : CenterPopupView(mContext) {

    /**
     * Resolved through the router and may be null, in which case no fields are filled and update
     * only saves the referer.
     */
    private val mUserService: UserInfoService? =
        RouterUtils.instance.navigation(UserInfoService::class.java)

    private var isLogin = false

    /**
     * The aid shown when the popup opened; update compares the edited text against it to tell
     * whether the aid changed.
     */
    private var lastAid = ""

    override fun getImplLayoutId(): Int {
        return R.layout.pop_debug_user
    }

    override fun onCreate() {
        mUserService?.let {
            lastAid = it.aid()
            edit_user_aid.setText(lastAid)
            val token = it.getUserInfo()?.token
            // A non-null token in the user info means logged in, and only then is the uid row
            // shown.
            if(token != null) {
                isLogin = true
                status_user_login.text = "登陆状态：已登陆"
                edit_user_token.text = token
                layout_user_uid.visibility = View.VISIBLE
                edit_user_uid.text = it.getUserInfo()?.user?.id
            }else{
                status_user_login.text = "登陆状态：未登陆"
                // If there is no guest token either, the token field keeps whatever the layout
                // gives it.
                it.guestToken?.let { guestToken ->
                    edit_user_token.text = guestToken
                }
                layout_user_uid.visibility = View.GONE
                edit_user_uid.text = ""
            }
            edit_ctm.setText(SPUtils.getInstance().getString(SPConstants.SP_REFERER, "") ?: "")
        }

        label_user_aid.setSingleClickListener {
            ClipboardUtils.copyText(edit_user_aid.text.toString())
            ToastUtil.show(mContext, "内容已复制到剪贴板")
        }

        label_user_token.setSingleClickListener {
            ClipboardUtils.copyText(edit_user_token.text.toString())
            ToastUtil.show(mContext, "内容已复制到剪贴板")
        }

        label_user_uid.setSingleClickListener {
            ClipboardUtils.copyText(edit_user_uid.text.toString())
            ToastUtil.show(mContext, "内容已复制到剪贴板")
        }

        label_ctm.setSingleClickListener {
            ClipboardUtils.copyText(edit_ctm.text.toString())
            ToastUtil.show(mContext, "内容已复制到剪贴板")
        }

        update_user_info.setSingleClickListener {
            var changedAid = edit_user_aid.text.toString()
            // Unchanged aid text skips both setAid and the guest-token reset, so only the referer
            // is written.
            if (lastAid != changedAid) {
                mUserService?.setAid(changedAid)
                mUserService?.guestToken = ""
            }
            SPUtils.getInstance().putString(SPConstants.SP_REFERER,edit_ctm.text.toString())
            // Synced before goRestart so the referer write is handed to storage before the
            // restart.
            SPUtils.getInstance().sync()
            IntentUtils.goRestart(false)
        }

        btn_clear_user.setSingleClickListener {
            mUserService?.clearUserData()
            IntentUtils.goRestart(false)
        }

        // Closing only dismisses the popup; edited fields are not saved.
        iv_close.setOnClickListener { dismiss() }
    }
}
