/*
 * Pairs a banner list screen's view, which is handed a CMBanner to display, with a model that
 * fetches a banner's children by id as a Flowable.
 */
package lib.component.goods.page.home

import mvp.IModel
import mvp.PageView
import io.reactivex.Flowable
import lib.common.datasource.entity.news.home.CMBanner
import lib.common.datasource.entity.news.home.CMBannerChildren

interface BannerListContract {
    interface View : PageView {
        fun showBannerChildren(bannerNew: CMBanner)
    }

    interface Model : IModel {
        fun getBannerChildren(id: String): Flowable<CMBannerChildren>
    }
}
