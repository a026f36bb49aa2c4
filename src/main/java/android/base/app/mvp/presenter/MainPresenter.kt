/*
 * Main screen presenter. Once init runs, it listens on RxBus for LoginEvent and pushes the
 * OneSignal player id after each event with status 0. It also logs analytics events as JSON
 * through LogEventUtils. Both subscriptions are added to mCompositeDisposable from BasePresenter.
 */
package android.base.app.mvp.presenter

import android.base.app.onesignal.OneSignalUtils
import app.contract.MvpContract
import javax.inject.Inject
import lib.base.business.bus.LoginEvent
import lib.base.business.utils.LogEventUtils
import lib.base.common.base.mvp.BasePresenter
import lib.base.common.bus.RxBus
import lib.base.common.di.scope.ActivityScope
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import org.json.JSONException
import org.json.JSONObject

@ActivityScope
class MainPresenter @Inject constructor(model: MvpContract.ContractModel, rootView: MvpContract.ContractView) :
        BasePresenter<MvpContract.ContractModel, MvpContract.ContractView>(model, rootView) {

    override fun init() {
        super.init()
        // Events arrive on the main thread; only those with status 0 reach updatePlayerID, and
        // others are dropped. The !! throws if toFlowable returns null.
        RxBus.getDefault().toFlowable(LoginEvent::class.java)?.observeOn(SchedulerUtils.mainThread())!!
            .filter { it.status == 0 }
            .subscribe { updatePlayerID() }.addTo(mCompositeDisposable)
        // The ready event is logged on every init call.
        log_cm_web_ready()
    }

    private fun updatePlayerID() {
        // applySchedulers sets the threads. Failures are only logged, so a failed update waits for
        // the next status-0 login event.
        OneSignalUtils.updatePlayerID().compose(SchedulerUtils.applySchedulers<Any>()).subscribe({
            LogUtils.e("Main updatePlayerID success")
        }, {
            LogUtils.e("Main updatePlayerID fail: ${it.message}")
        }).addTo(mCompositeDisposable)
    }

    fun log_cm_web_ready() {
        LogEventUtils.instance.log(JSONObject().apply {
            put("event","cm_web_ready")
            put("app_event","cm_android_ready")
        })
    }

    /**
     * JSONObject.put with a null value removes the key, so a null scheme leaves "scheme" out of
     * the event instead of sending null.
     */
    @Throws(JSONException::class)
    fun log_popup_impress(pid: String, scheme: String?, page: String) {
        LogEventUtils.instance.log(JSONObject().apply {
            put("event","popup_impress")
            put("popup_id",pid)
            put("scheme",scheme)
            put("page",page)
        })
    }

    @Throws(JSONException::class)
    fun log_view_me() {
        LogEventUtils.instance.log(JSONObject().apply {
            put("event","cm_view_me")
            put("app_event","cm_view_me")
        })
    }
}
