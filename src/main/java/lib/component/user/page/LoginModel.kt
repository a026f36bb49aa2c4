/*
 * Builds the login request: stored guest tokens are gathered, a non-blank guest token from the
 * caller is put at the front, and the list is sent with the token through the user service.
 */
package lib.component.user.page

import mvp.BaseModel
import io.reactivex.Flowable
import javax.inject.Inject
import app.inject.ServiceManager
import lib.base.business.utils.guest.GuestTokensUtil
import lib.base.common.di.scope.ActivityScope
import lib.common.datasource.entity.news.user.UserInfo
import lib.component.user.api.UserService
import lib.component.user.entity.LoginParam

@ActivityScope
class LoginModel @Inject
constructor(repositoryManager: ServiceManager) : BaseModel(repositoryManager), LoginContract.Model {

    @Override
    override fun userLogin(token: String, guestToken: String?): Flowable<UserInfo>? {
        // Turned into a mutable list so the caller's token can be inserted; for example, stored
        // [a, b] with guest token "c" sends [c, a, b], while a blank or null guest token sends [a,
        // b].
        val guestTokenList: MutableList<String> = GuestTokensUtil.getGuestTokens().toMutableList()

        // a non-blank guest token of this session goes first
        guestToken
                ?.takeIf { it.isNotBlank() }
                ?.let {
                    guestTokenList.add(0, it)
                }

        // When the service manager yields no UserService, no request is made and the caller gets
        // null instead of a stream.
        mRepositoryManager.getService(UserService::class.java)?.let {
            return it.userLogin(LoginParam(firebase_token = token, guest_token = guestTokenList))
        }

        return null
    }

}
