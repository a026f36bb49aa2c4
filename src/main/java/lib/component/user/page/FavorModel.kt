/*
 * Fetches one page of the user's favorites through a UserInfoService obtained from the router, not
 * through the injected ServiceManager.
 */
package lib.component.user.page

import mvp.BaseModel
import io.reactivex.Flowable
import app.inject.ServiceManager
import javax.inject.Inject
import lib.base.common.di.scope.ActivityScope
import lib.commom.router.RouterUtils
import lib.commom.router.service.UserInfoService
import lib.common.datasource.entity.news.user.UserFavorNew

@ActivityScope
class FavorModel @Inject constructor(repositoryManager: ServiceManager) : BaseModel(repositoryManager), FavorContract.Model
{
    // The navigation result is cast with as, which throws if it is null or not a UserInfoService;
    // page is passed through, with a fixed 500 as the second argument.
    override fun getFavor(page:Int): Flowable<UserFavorNew> = (RouterUtils.getInstance().build("/user/service/userinfo").navigation() as UserInfoService).getUserFavorIdList(page, 500)
}
