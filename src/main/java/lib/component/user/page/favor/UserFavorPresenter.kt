/*
 * Loads favorite items page by page from the model, passes the results to the view, and logs a
 * page-load event. pageNo holds the last page requested. A refresh resets it so the request goes
 * out for page 0. A failure steps it back so the same page is asked for again.
 */
package lib.component.user.page.favor

import javax.inject.Inject
import lib.base.business.utils.LogEventUtils
import lib.base.common.base.CommonSubscriber
import lib.base.common.base.mvp.BasePresenter
import lib.base.common.di.scope.ActivityScope
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.obj2Json
import lib.common.datasource.entity.news.user.UserFavorNew
import lib.component.user.page.FavorContract
import org.json.JSONObject

@ActivityScope
class UserFavorPresenter
@Inject
constructor(model: FavorContract.Model, view: FavorContract.View) : BasePresenter<FavorContract.Model, FavorContract.View>(model, view) {


    // -1 means nothing has been requested yet, and the pre-increment in getUserFavor turns it into
    // 0 for the first request.
    private var pageNo = -1




    fun getUserFavor(isRefresh: Boolean = false) {
        if (isRefresh)
            pageNo = -1
        addSubscribe(mModel?.getFavor(++pageNo)?.compose(SchedulerUtils.applySchedulers())?.subscribeWith(object : CommonSubscriber<UserFavorNew>(mView) {

            override fun onError(e: Throwable) {
                super.onError(e)
                // Undoes the increment. After pages 0 and 1 load, a failed request for page 2
                // leaves pageNo at 1, so the next call without refresh asks for page 2 again.
                pageNo--
                mView?.onLoadMoreFail()
            }

            override fun onNext(favor: UserFavorNew) {
                LogUtils.e(favor.obj2Json().toString())
                // A null or empty item list counts as the end of the data. On a refresh showFavor
                // is still called so the list reflects the empty result; otherwise the items
                // already shown stay.
                if (isRefresh || !favor.recommend_items.isNullOrEmpty()) {
                    mView?.showFavor(favor)
                    mView?.showPageContent()
                }
                // This check is separate from the block above, so an empty refresh both shows the
                // empty list and ends load-more.
                if (favor.recommend_items.isNullOrEmpty()) {
                    mView?.onLoadMoreEnd()
                }


            }

        }))
    }


    fun log_pageload() {

        LogEventUtils.getInstance().log(
                JSONObject().run {
                    put("event", "pageload")
                    put("app_event", "pageload")
                    put("fb_page_type", "product_group")
                    put("page_type", "product_favorite")
                    // Sends the last requested page number, which is -1 if no request has been
                    // made yet.
                    put("page",pageNo)

                    this
                }

        )


    }
}
