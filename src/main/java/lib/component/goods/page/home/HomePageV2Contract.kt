/*
 * Contract for the home page screen: the model supplies the page as a Flowable, and the view
 * renders it.
 */
package lib.component.goods.page.home

import io.reactivex.Flowable
import lib.common.datasource.entity.news.home.PgPage
import mvp.IModel
import mvp.PageView

interface HomePageV2Contract {
    interface Model : IModel {
        val homePage: Flowable<PgPage>
    }

    interface View : PageView {
        fun showHomePage(page: PgPage)
    }
}
