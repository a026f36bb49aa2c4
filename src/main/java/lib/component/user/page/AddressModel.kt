package lib.component.user.page

import mvp.BaseModel as a_2
import app.inject.ServiceManager as e_2
import javax.inject.Inject
import lib.base.common.di.scope.ActivityScope

/**
 * Empty body: AddressContract.Model declares no members of its own.
 */
@ActivityScope
class AddressModel @Inject constructor(repositoryManager: e_2) : a_2(repositoryManager), AddressContract.Model
{
}
