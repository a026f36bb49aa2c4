package lib.component.user.page

import bc.b_2
import bc.d_2
import ha.j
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
