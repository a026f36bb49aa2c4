/*
 * Lets the user pick a region and a language together and applies both only when done is tapped.
 * The two choose dialogs post their picks on RxBus. doEvent listens for them, updates the pending
 * mCurRegion and mCurLanguage and redraws the summary, but stores nothing. The done button saves
 * both values and restarts the app, while tapping the outer layout closes the screen and drops the
 * picks. The dialogs are created in initData, and until then the region and language clicks do
 * nothing.
 */
package lib.component.user.page.language

import android.annotation.SuppressLint
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.core.BasePopupView
import kotlinx.android.synthetic.main.user_activity_region_language.*
import lib.base.business.base.BusinessActivity
import lib.base.business.utils.language.LocalManageUtil
import lib.base.business.utils.language.RegionManageUtil
import lib.base.business.utils.scheme.IntentUtils
import lib.base.common.bus.RxBus
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.base.common.utils.setSingleClickListener
import lib.common.datasource.entity.language.LanguageEntity
import lib.common.datasource.entity.language.RegionInfo
import lib.component.user.R
import lib.component.user.page.language.bus.LanguageChooseEvent
import lib.component.user.page.language.bus.RegionChooseEvent
import lib.component.user.page.language.dialog.LanguageChooseDialog
import lib.component.user.page.language.dialog.RegionChooseDialog
import com.lxj.xpopup.XPopup

@Route(path = "/user/region_language")
class UserRegionLanguageActivity : BusinessActivity(), View.OnClickListener {
    /**
     * These hold the US defaults only until initData reads the stored region and language.
     */
    var mCurRegion: RegionInfo = RegionManageUtil.getUsRegionInfo()
    var mCurLanguage: LanguageEntity = LocalManageUtil.usLanguageEntity

    override fun onClick(v: View) {
        when (v.id) {
            R.id.layout_region -> {
                RegionDialog?.show()
            }
            R.id.layout_language -> {
                LanguageDialog?.show()
            }
            R.id.layout_activity -> {
                finish()
            }
            // Both values are saved before the restart, so they are already stored when the app
            // comes back up.
            R.id.tv_done -> {
                LocalManageUtil.setLanguageSP(mCurLanguage)
                RegionManageUtil.setRegionSP(mCurRegion)
                IntentUtils.goRestart()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.user_activity_region_language
    }

    override fun initData() {
        mCurRegion = RegionManageUtil.getRegionSP()
        mCurLanguage = LocalManageUtil.getLanguageSP()
        updateView()
        layout_language.setSingleClickListener(listener = this)
        layout_region.setSingleClickListener(listener = this)
        layout_activity.setSingleClickListener(listener = this)
        tv_done.setSingleClickListener(listener = this)
        RegionDialog = XPopup.Builder(mContext)
                .asCustom(RegionChooseDialog(mContext, true))
        LanguageDialog = XPopup.Builder(mContext)
                .asCustom(LanguageChooseDialog(mContext, true))
        doEvent()
    }

    override fun setStatusBar() {
        // fullScreen(true) only records the option and init() applies the collected settings, so
        // init() has to come last.
        ImmersionBar.with(this, false).apply {
            fullScreen(true)
            init()
        }
    }

    @SuppressLint("SetTextI18n")
    fun updateView() {
        // Reads only the pending fields, so it has to run again after each change. The region icon
        // is reloaded on every call.
        tv_language.text = mCurLanguage.name
        tv_region.text=mCurRegion.display_title
        ImageLoaderManager.getInstance().getImageLoader().loadImage(
                this,
                GlideImageConfig
                        .builder()
                        .url(mCurRegion.display_icon_url)
                        .imageView(iv_region)
                        .build()
        )
    }

    var LanguageDialog: BasePopupView? = null
    var RegionDialog: BasePopupView? = null


    /**
     * Picks reach this screen only as these bus events, so the dialogs change nothing here unless
     * doEvent has run. Each subscription is added to mCompositeDisposable along with the
     * activity's other subscriptions.
     */
    fun doEvent() {
        RxBus.getDefault().toFlowable(LanguageChooseEvent::class.java)
                .compose(SchedulerUtils.applySchedulers<LanguageChooseEvent>())
                .subscribe{ languageChooseEvent ->
                    mCurLanguage = languageChooseEvent.data
                    // The dialog is closed and the view redrawn, so the summary row shows the new
                    // language at once.
                    LanguageDialog?.dismiss()
                    updateView()
                }.addTo(mCompositeDisposable)
        RxBus.getDefault().toFlowable(RegionChooseEvent::class.java)
                .compose(SchedulerUtils.applySchedulers<RegionChooseEvent>())
                .subscribe{ regionChooseEvent ->
                    mCurRegion = regionChooseEvent.data
                    // The region path mirrors the language one: the pick stays pending, and only
                    // the done button stores it.
                    RegionDialog?.dismiss()

                    updateView()
                }.addTo(mCompositeDisposable)
    }


}
