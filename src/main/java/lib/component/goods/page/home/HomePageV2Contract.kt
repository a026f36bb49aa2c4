package lib.component.goods.page.home

import io.reactivex.Flowable as j
import lib.common.datasource.entity.news.home.PgPage
import mvp.IModel as PageModel
import mvp.PageView

/**
 * Contract between the V2 home page fragment and its presenter.
 */
interface HomePageV2Contract {
    interface Model : PageModel {
        val homePage: j<PgPage>
    }

    interface View : PageView {
        fun showHomePage(page: PgPage)
    }
}
