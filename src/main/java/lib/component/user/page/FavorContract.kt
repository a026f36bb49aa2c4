package lib.component.user.page

import mvp.IModel as b_2
import mvp.PageView as d_2
import io.reactivex.Flowable as j
import lib.common.datasource.entity.news.user.UserFavorNew

interface FavorContract
{
    interface View: d_2
    {
        fun showFavor(favor : UserFavorNew)
        fun onLoadMoreFail()
        fun onLoadMoreEnd()
    }

    interface Model : b_2
    {
        // page is forwarded to the user-info service by FavorModel.
        fun getFavor(page:Int) : j<UserFavorNew>
    }
}
