/*
 * An in-app debug panel, reached through the router path above, that fills its inputs from stored
 * SPUtils values and writes them back when its buttons or switches are used. onCreate inflates the
 * layout, fixes orientation, stretches the window and then calls initData, which has to run after
 * setContentView because every findViewById lookup needs the inflated views. The host and API
 * version settings call commit and then IntentUtils.goRestart(false), while the other settings
 * call sync or commit and mostly close the panel. The remaining buttons only open screens through
 * the router, Chucker or an XPopup.
 */
package lib.base.business.debug

import com.lxj.xpopup.XPopup
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.chuckerteam.chucker.api.Chucker
import com.google.firebase.auth.FirebaseAuth
import io.reactivex.disposables.CompositeDisposable
import lib.base.business.R
import lib.base.business.utils.LogEventUtils
import lib.base.business.utils.language.LocalManageUtil
import lib.base.business.utils.scheme.IntentUtils
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SPUtils
import lib.base.common.utils.ToastUtil
import lib.base.common.utils.setSingleClickListener
import lib.commom.router.RouterUtils
import lib.commom.router.service.UserInfoService

@Route(path = "/debug/activity")
class DebugActivity : AppCompatActivity() {
    private var mCompositeDisposable: CompositeDisposable = CompositeDisposable()
    /**
     * Resolved once, when the activity object is constructed and before onCreate, by router
     * navigation plus a non-null cast; in this panel only the custom host switch uses it, to blank
     * the guest token.
     */
    private val mUserService: UserInfoService = RouterUtils.instance.build(
        "/user/service/userinfo"
    ).navigation() as UserInfoService

    /**
     * The locale has to be applied to the base context here, before onCreate, so that resources
     * resolved through this context use whatever locale LocalManageUtil.setLocal sets.
     */
    public override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocalManageUtil.setLocal(newBase))
    }

    @SuppressLint("SetTextI18n")
    fun initData() {
        (findViewById<View>(R.id.tv_app_version) as TextView).text =
            "版本：2.25.1"
        // Calls DebugFloatingView.trigger() and then closes the panel.
        findViewById<View>(R.id.btn_floating_view).setOnClickListener(View.OnClickListener {
            DebugFloatingView.trigger()
            finish()
        })
        (findViewById<View>(R.id.iv_close) as TextView).setOnClickListener(View.OnClickListener {
           finish()
        })
        (findViewById<View>(R.id.btn_http_log) as Button).setOnClickListener(View.OnClickListener {
            // Chucker's launch intent opens its list of captured HTTP calls.
            startActivity(Chucker.getLaunchIntent(this))
        })
        var entryBtn = findViewById<Button>(R.id.btn_user_info)
        entryBtn.setSingleClickListener {
            // With isDestroyOnDismiss(true), every click builds a new DebugUserInfoPop.
            // autoFocusEditText(false) keeps the popup from focusing its edit text when it opens.
            XPopup.Builder(this)
                .isDestroyOnDismiss(true)
                .autoFocusEditText(false)
                .asCustom(DebugUserInfoPop(this))
                .show()
        }
        (findViewById<View>(R.id.btn_test_auth) as Button).setOnClickListener(View.OnClickListener {
            val mUser=FirebaseAuth.getInstance().currentUser;
            // getIdToken(true) forces a token refresh instead of reusing a cached one. If
            // currentUser is null, the safe-call chain yields null and the elvis run branch logs
            // that case instead.
            mUser?.getIdToken(true)?.addOnCompleteListener { task ->
                if (task.isSuccessful && !isFinishing) {
                    LogUtils.e("test firebase 登录成功 token = ${task.result?.getToken()}")
                } else {
                    LogUtils.e("test firebase 登录失败")
                }
            }?:run {
                LogUtils.e("test firebase current user is null")
            }
        })
        (findViewById<View>(R.id.edit_api_version) as EditText).setText(
            SPUtils.getInstance().getString(
                "sp_debug_api_version",
                "6.2.25"
            )
        )
        //设置api信息
        (findViewById<View>(R.id.btn_api_version) as Button).setOnClickListener(View.OnClickListener {
            var apiVersionNum =
                (findViewById<View>(R.id.edit_api_version) as EditText).text
            // The only check is non-blank text that contains a dot: "6.3" is saved, while "63" or
            // blank text shows the toast and leaves the stored value and the app untouched.
            if (!apiVersionNum.isNullOrBlank() && apiVersionNum.contains(".")) {
                SPUtils.getInstance().putString("sp_debug_api_version", apiVersionNum.toString())
                SPUtils.getInstance().commit()
                IntentUtils.goRestart(false)
            } else {
                ToastUtil.show(this@DebugActivity, "api版本信息填写异常")
            }
        })
        //设置api参数信息
        (findViewById<View>(R.id.edit_api_param_key) as EditText).setText(
            SPUtils.getInstance().getString(
                "sp_api_param_key", ""
            )
        )
        //设置api参数信息
        (findViewById<View>(R.id.edit_api_param_value) as EditText).setText(
            SPUtils.getInstance().getString(
                "sp_api_param_value", ""
            )
        )
        //设置api参数
        (findViewById<View>(R.id.btn_api_param_set) as Button).setOnClickListener(View.OnClickListener {
            var apiParamKey = (findViewById<View>(R.id.edit_api_param_key) as EditText).text
            // Key and value are each saved only when non-blank, so blank fields leave the earlier
            // stored values in place. Only the clear button below resets them.
            if (!apiParamKey.isNullOrBlank()) {
                SPUtils.getInstance().putString("sp_api_param_key", apiParamKey.toString())
            }

            var apiParamValue =
                (findViewById<View>(R.id.edit_api_param_value) as EditText).text
            if (!apiParamValue.isNullOrBlank()) {
                SPUtils.getInstance()
                    .putString("sp_api_param_value", apiParamValue.toString())
            }
            SPUtils.getInstance().sync()
            finish()
        })

        //提审服倒计时时间
        (findViewById<View>(R.id.edit_listing_timeout) as EditText).setText(
            (SPUtils.getInstance().getLong("sp_listing_time_out_test", 3600000L) / 60000).toString()
        )

        (findViewById<View>(R.id.btn_listing_timeout) as Button).setOnClickListener(View.OnClickListener {
            // The field shows minutes but the stored value is milliseconds. The default 3600000 is
            // shown as 60, and typing 5 stores 5*60*1000 = 300000. Text that is not a number, or
            // is zero or negative, shows the toast and changes nothing.
            var editText=  (findViewById<View>(R.id.edit_listing_timeout) as EditText).text.toString().toLongOrNull()
            editText?.takeIf { it > 0 }?.let {
                SPUtils.getInstance().putLong("sp_listing_time_out_test", it*60*1000)
            }?:run {
                ToastUtil.show(this@DebugActivity, "非法")
            }
            SPUtils.getInstance().sync()
            finish()
        })

        (findViewById<View>(R.id.btn_api_param_clear) as Button).setOnClickListener(View.OnClickListener {
            // These empty strings match the defaults the two edit fields read, so after clearing
            // both fields open empty.
            SPUtils.getInstance().putString("sp_api_param_key", "")
            SPUtils.getInstance().putString("sp_api_param_value", "")
            SPUtils.getInstance().sync()
            finish()
        })

        (findViewById<View>(R.id.edit_env_url) as EditText).setText(
            SPUtils.getInstance().getString(
                "sp_debug_host", "https://api-test.store.example/"
            )
        )
        (findViewById<View>(R.id.btn_custom_host) as Switch).isChecked =
            SPUtils.getInstance().getBoolean("sp_is_custom_host", false)
        (findViewById<View>(R.id.btn_custom_host) as Switch).setOnCheckedChangeListener { buttonView, isChecked ->
            mUserService.guestToken = "";
            // isChecked is restored before this listener is registered, so only a user toggle runs
            // it. The guest token is blanked first, then the switch state and the host are stored,
            // with blank text falling back to the default host, and the app is restarted.
            SPUtils.getInstance().putBoolean("sp_is_custom_host", isChecked)
            SPUtils.getInstance().putString(
                "sp_debug_host",
                (findViewById<View>(R.id.edit_env_url) as EditText).text?.takeIf {
                    it.isNotBlank()
                }?.toString() ?: "https://api-test.store.example/"
            )
            SPUtils.getInstance().commit()
            IntentUtils.goRestart(false)
        }
        (findViewById<View>(R.id.edit_ec_url) as EditText).setText(
            SPUtils.getInstance().getString(
                "sp_debug_ec_host", "https://ec-stage.store.example/"
            )
        )
        (findViewById<View>(R.id.btn_custom_ec) as Switch).isChecked =
            SPUtils.getInstance().getBoolean("sp_is_custom_ec_host", false)
        (findViewById<View>(R.id.btn_custom_ec) as Switch).setOnCheckedChangeListener { _, isChecked ->
            SPUtils.getInstance().putBoolean("sp_is_custom_ec_host", isChecked)
            // This works the same way as the host switch but leaves the guest token alone and does
            // not restart, so it only stores the state and the host.
            SPUtils.getInstance().putString(
                "sp_debug_ec_host",
                (findViewById<View>(R.id.edit_ec_url) as EditText).text?.takeIf {
                    it.isNotBlank()
                }?.toString() ?: "https://ec-stage.store.example/"
            )
            SPUtils.getInstance().commit()
        }
        (findViewById<View>(R.id.btn_test) as Button).setOnClickListener(View.OnClickListener {})
        (findViewById<View>(R.id.btn_scheme) as Button).setOnClickListener(View.OnClickListener {
            val uriString = (findViewById<View>(R.id.edit_scheme) as EditText).text.toString()
            // IntentUtils.jump returns a nullable Postcard. When it is null, nothing navigates and
            // the panel stays open.
            val cardBean: Postcard? = IntentUtils.jump(uriString)
            cardBean?.navigation()
        })
        (findViewById<View>(R.id.btn_go_dp) as Button).setOnClickListener(View.OnClickListener {
            // A blank item id falls back to the fixed id "9981835", and page_source is always
            // "test".
            RouterUtils.instance.build("/groupitem/item")
                .withString(
                    "intent_goods_item_id",
                    (findViewById<View>(R.id.edit_item_id) as EditText).text.takeIf {
                        !it.isBlank()
                    }?.toString() ?: "9981835"
                )
                .withString("page_source", "test")
                .navigation()
        }
        )
        (findViewById<View>(R.id.btn_go_card_feed) as Button).setOnClickListener(View.OnClickListener {
            // onItemCard gets the raw SPU text even when it is empty. A null Postcard means no
            // navigation.
            IntentUtils.onItemCard(
                (findViewById<View>(R.id.edit_spu_id) as EditText).text.toString()
            )?.navigation()
        })
        (findViewById<View>(R.id.btn_go_webview_popup) as Button).setOnClickListener(View.OnClickListener {
            val uriStr =
                (findViewById<View>(R.id.edit_webview_url) as EditText).text.toString()
            // This is the only navigation button that also closes the panel afterwards.
            RouterUtils.instance.build("/webview/popup")
                .withString(
                    "intent_webview_load_url", uriStr
                )
                .navigation()
            finish()
        })
        (findViewById<View>(R.id.btn_go_pangu) as Button).setOnClickListener(View.OnClickListener {
            val pageId = (findViewById<View>(R.id.edit_pangu_id) as EditText).text.toString()
            // This button and the activity button below use the same route and differ only in
            // intent_pangu_page_is_inner: true here, false there.
            RouterUtils.instance.build("/grouppangu/pangu")
                .withString("intent_pangu_page_id", pageId)
                .withBoolean("intent_pangu_page_is_inner", true)
                .navigation()
        })
        (findViewById<View>(R.id.btn_go_activity) as Button).setOnClickListener(View.OnClickListener {
            val pageId =
                (findViewById<View>(R.id.edit_activity_id) as EditText).text.toString()
            RouterUtils.instance.build("/grouppangu/pangu")
                .withString("intent_pangu_page_id", pageId)
                .withBoolean("intent_pangu_page_is_inner", false)
                .navigation()
        })

        //debug支持曝光坐标打印
        (findViewById<View>(R.id.btn_exposure_debug) as Switch).isChecked = LogEventUtils.isShowExposeDebugView()
        (findViewById<View>(R.id.btn_exposure_debug) as Switch).setOnCheckedChangeListener { buttonView, isChecked ->
            SPUtils.getInstance().putBoolean(LogEventUtils.SP_SHOW_EXPOSE_VIEW, isChecked)
            // After the flag is written, LogEventUtils.clearShowExposeDebugViewCache() is called
            // and the panel closes.
            SPUtils.getInstance().commit()
            LogEventUtils.clearShowExposeDebugViewCache()
            finish()
        }

        (findViewById<View>(R.id.btn_noti) as Switch).isChecked = SPUtils.getInstance().getBoolean("sp_debug_noti_open", false)
        (findViewById<View>(R.id.btn_noti) as Switch).setOnCheckedChangeListener { buttonView, isChecked ->
            SPUtils.getInstance().putBoolean("sp_debug_noti_open", isChecked)
            // The notification flag is only stored. There is no restart and the panel stays open.
            SPUtils.getInstance().commit()
        }
    }
    fun initWindow() {
        // The window is centred and then stretched to match the parent in both directions.
        window.setGravity(Gravity.CENTER)
        // 可设置dialog的距离当前窗口边缘的距离
        val wd = window.getDecorView()
        // These are raw pixels, not dp, so the side gap looks different on screens with different
        // densities.
        wd.setPadding(100, 0, 100, 0) //分别对应左上右下边距


        // 设置宽高
        val lp = window.getAttributes()
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT
        window.setAttributes(lp)

    }
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug)
        // Portrait is locked on every API level except 26. That release rejects fixed orientation
        // requests from activities whose theme is translucent or floating.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT //竖屏
        }
        // initWindow and initData both run after setContentView, because initData looks up the
        // views from the inflated layout.
        initWindow()
        initData()
    }
}
