/*
 * Supplies the address page's model, one per activity scope; it adds nothing to BaseModel, which
 * receives the injected ServiceManager.
 */
package lib.component.user.page

import mvp.BaseModel
import app.inject.ServiceManager
import javax.inject.Inject
import lib.base.common.di.scope.ActivityScope

@ActivityScope
class AddressModel @Inject constructor(repositoryManager: ServiceManager) : BaseModel(repositoryManager), AddressContract.Model
{
}
