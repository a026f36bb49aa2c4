/*
 * Requests share info for an object and calls its share method with the given context. When the
 * context is a SimpleActivity, a loading indicator shows while the request runs.
 */
package lib.base.business.utils

import android.content.Context

import io.reactivex.disposables.Disposable

import lib.base.business.api.CommonApi
import lib.base.common.base.SimpleActivity
import lib.base.common.utils.SchedulerUtils

object ShareUtils {

    fun toShare(ctx: Context, obj_id: String, obj_type: String = "ITEM"): Disposable {
        (ctx as? SimpleActivity)?.showLoading()
        // The indicator is hidden on both success and error, and the returned Disposable lets the
        // caller cancel the request.
        return CommonApi.getShareInfo(obj_id, obj_type)
            .compose(SchedulerUtils.applySchedulers())
            .subscribe({ shareInfo ->
                (ctx as? SimpleActivity)?.hideLoading()
                shareInfo.share(ctx)
            }, {
                (ctx as? SimpleActivity)?.hideLoading()
            })
    }
}
