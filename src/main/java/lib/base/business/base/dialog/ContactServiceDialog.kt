/*
 * An Activity reached through the router path that acts as a contact popup: initData sizes the
 * window and wires three click areas. Tapping the send area logs the click, tries to open an email
 * app addressed to the app's contact address, and finishes whatever the outcome.
 */
package lib.base.business.base.dialog

import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import com.alibaba.android.arouter.facade.annotation.Route
import lib.base.business.R
import lib.base.business.base.BusinessActivity
import lib.base.business.utils.LogEventUtils
import lib.base.common.utils.LogUtils
import lib.base.common.utils.ToastUtil
import lib.base.common.utils.setSingleClickListener
import org.json.JSONObject

@Route(path = "/common/dialog/contact")
class ContactServiceDialog : BusinessActivity() {

    private fun log_contact_pop_click(clickSource: String) {
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "contact_pop_click")
            put("click_source", clickSource)
        })
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so the closing uses no_anim for the screen coming back and
        // pop_out for this one.
        overridePendingTransition(
            R.anim.no_anim,
            R.anim.pop_out
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_contact_service
    }

    override fun initData() {
        initWindow()
        findViewById<ImageView>(R.id.content_contact_service).setSingleClickListener {
            log_contact_pop_click("area_image")
        }
        findViewById<View>(R.id.input_contact_service).setSingleClickListener {
            log_contact_pop_click("area_send")

            val intent = Intent(Intent.ACTION_SENDTO)
            // ACTION_SENDTO with a mailto: URI limits matching apps to email clients.
            intent.data = Uri.parse("mailto:")
            val email = arrayOf(getString(R.string.app_contact_email))
            intent.putExtra(Intent.EXTRA_EMAIL, email)
            try {
                startActivity(intent)
            } catch (e: Throwable) {
                LogUtils.log("email app not found")
                ToastUtil.show(this@ContactServiceDialog, getString(R.string.contact_us_send_fail))
            }
            finish()
        }
        findViewById<View>(R.id.btn_close).setSingleClickListener {
            finish()
        }
    }

    fun initWindow() {
        window.apply {
            setGravity(Gravity.CENTER)
            // The decor view gets 100 px of horizontal padding, so the full-size window shows its
            // content inset from both sides.
            decorView.setPadding(100, 0, 100, 0)
            attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.MATCH_PARENT
                // Writing the attributes back to window applies the changed width and height.
                window.attributes = this
            }
        }
    }
}
