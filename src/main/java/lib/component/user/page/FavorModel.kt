package lib.component.user.page

import mvp.BaseModel as a_2
import io.reactivex.Flowable as j
import app.inject.ServiceManager as e_2
import javax.inject.Inject
import lib.base.common.di.scope.ActivityScope
import lib.commom.router.RouterUtils
import lib.commom.router.service.UserInfoService
import lib.common.datasource.entity.news.user.UserFavorNew

@ActivityScope
class FavorModel @Inject constructor(repositoryManager: e_2) : a_2(repositoryManager), FavorContract.Model
{
    // Skips the repository manager and looks up UserInfoService by router path each call; the cast
    // throws on null or mismatch.
    override fun getFavor(page:Int): j<UserFavorNew> = (RouterUtils.getInstance().build("/user/service/userinfo").navigation() as UserInfoService).getUserFavorIdList(page, 500)
}
