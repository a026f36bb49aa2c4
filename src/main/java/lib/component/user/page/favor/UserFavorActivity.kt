/*
 * Shows the user's favorite items in a pull-to-refresh list and sends every load request to the
 * injected presenter. The presenter reports back through the view methods. showFavor replaces the
 * list and stops the refresh spinner, onLoadMoreEnd marks the end of the data, and onLoadMoreFail
 * only stops the spinner. Every resume and every pull reloads from the first page, so the list is
 * fetched again each time the screen comes back.
 */
package lib.component.user.page.favor

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import app.di.AppComponent
import kotlinx.android.synthetic.main.user_activity_favor.*
import lib.base.business.base.BusinessMvpActivity
import lib.base.business.base.adapter.RecommendItemAdapter
import lib.base.business.utils.setCMEndlessLayoutManager
import lib.common.datasource.entity.news.user.UserFavorNew
import lib.component.user.DaggerFavorComponent
import lib.component.user.R
import lib.component.user.page.FavorContract
import lib.component.user.page.FavorModule

@Route(path = "/user/favor")
class UserFavorActivity : BusinessMvpActivity<UserFavorPresenter>(), FavorContract.View {


    private var mUserFavorAdapter: RecommendItemAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.user_activity_favor
    }

    override fun initData() {
        mBarTitle?.text = this.getString(R.string.favorite_title_profile)
        mBarTitle?.visibility = View.VISIBLE
        rcv_user_favor.setCMEndlessLayoutManager()
        // The adapter is tagged with the "wishlist" page source. It stays null until this line,
        // which is why every later use goes through ?.
        mUserFavorAdapter = RecommendItemAdapter().apply { setPageSource("wishlist") }
        rcv_user_favor.adapter = mUserFavorAdapter


        swipeRefreshLayout.setOnRefreshListener {
            // Clearing before the request empties the screen at once, and the refreshed page then
            // fills it through showFavor.
            mUserFavorAdapter?.data?.clear()
            mUserFavorAdapter?.notifyDataSetChanged()
            mPresenter.getUserFavor(true)
        }

        mPresenter.log_pageload()

    }

    override fun onLoadMoreEnd() {
        mUserFavorAdapter?.loadMoreModule?.loadMoreEnd()
        swipeRefreshLayout.finishRefresh()
    }

    override fun onLoadMoreFail() {
        swipeRefreshLayout.finishRefresh()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one, so it loads the initial data as well as
        // reloading when the user returns.
        mPresenter.getUserFavor(true)

    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        // The injection fills mPresenter, and FavorModule binds this activity as the view the
        // presenter reports to.
        DaggerFavorComponent
                .builder()
                .appComponent(appComponent)
                .favorModule(FavorModule(this))
                .build()
                .inject(this)
    }

    override fun showFavor(favor: UserFavorNew) {
        mUserFavorAdapter?.setList(favor.recommend_items)
        swipeRefreshLayout.finishRefresh()

    }


}
