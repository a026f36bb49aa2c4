/*
 * Main screen model with no members of its own: it passes the ServiceManager to BaseModel and
 * fills the MvpContract.ContractModel binding in CmMainModule.
 */
package android.base.app.mvp.model

import mvp.BaseModel
import app.contract.MvpContract
import app.inject.ServiceManager
import javax.inject.Inject
import lib.base.common.di.scope.ActivityScope

@ActivityScope
class MainModel @Inject constructor(repositoryManager: ServiceManager?) : BaseModel(repositoryManager), MvpContract.ContractModel {

}
