package lib.component.goods.page.home.bannerlist

import android.os.Bundle
import app.di.AppComponent
import app.di2.DaggerBannerListComponent
import com.alibaba.android.arouter.facade.annotation.Route
import lib.base.business.base.BusinessMvpActivity
import lib.base.common.utils.obj2Json
import lib.common.datasource.entity.news.home.CMBanner
import lib.component.goods.R
import lib.component.goods.base.widget.BoardPageView
import lib.component.goods.page.home.BannerListContract
import lib.component.goods.page.home.BannerListModule
import lib.component.goods.page.home.HomeItemFragment

/**
 * The elements page of a banner (links paging/elements/list): fetches the banner's children by
 * the id in the intent, then shows them in a /home/item fragment. Its title bar holds the
 * atmosphere board that the fragment starts when the banner asks for one.
 */
@Route(path = "/grouplist/list")
class BannerListActivity : BusinessMvpActivity<BannerListPresenter>(), BannerListContract.View {

    var boardPageView: BoardPageView? = null

    override fun getLayoutId(): Int = R.layout.goods_activity_pg_container

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerBannerListComponent.builder()
            .appComponent(appComponent)
            .bannerListModule(BannerListModule(this))
            .build()
            .inject(this)
    }

    override fun initData() {
        boardPageView = BoardPageView(mContext).also {
            addCustomBarView(it)
            lifecycle.addObserver(it)
        }
        mPresenter.setBannerId(intent.getStringExtra("intent_banner_id") ?: "", intent.getStringExtra("ctm"))
        mPresenter.setNodeId(intent.getStringExtra("intent_banner_node_id"))
        mPresenter.setPageSource(intent.getStringExtra("page_source"))
        if (mPresenter.getBannerActivitiesAndNew()) {
            showPageLoading()
        } else {
            showPageEmpty()
        }
    }

    // loading, empty and retry pages cover the content below the title bar
    override fun useLoadSir(): Boolean = true

    override fun registerTarget(): Any = findViewById<android.view.View>(R.id.layout_pg_container)

    override fun onPageRetry(v: android.view.View?) {
        mPresenter.getBannerActivitiesAndNew()
    }

    override fun showBannerChildren(bannerNew: CMBanner) {
        val fragment = HomeItemFragment().apply {
            arguments = Bundle().apply {
                putString("intent_banner_data_", bannerNew.obj2Json())
                putBoolean("intent_home_item_use_refresh", true)
                intent.getStringExtra("intent_paging_index_banner")?.let { putString("intent_paging_index_banner", it) }
            }
        }
        loadRootFragment(R.id.layout_pg_container, fragment)
    }
}
