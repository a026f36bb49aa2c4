/*
 * Contract for the favorites list: the model fetches one page at a time, and the view shows it or
 * reports that loading failed or ended.
 */
package lib.component.user.page

import mvp.IModel
import mvp.PageView
import io.reactivex.Flowable
import lib.common.datasource.entity.news.user.UserFavorNew

interface FavorContract
{
    interface View: PageView
    {
        fun showFavor(favor : UserFavorNew)
        fun onLoadMoreFail()
        fun onLoadMoreEnd()
    }

    interface Model : IModel
    {
        fun getFavor(page:Int) : Flowable<UserFavorNew>
    }
}
