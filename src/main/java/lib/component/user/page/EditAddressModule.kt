/*
 * Dagger module giving the edit-address page's view, taken at construction, and EditAddressModel
 * as their contract types within one activity scope.
 */
package lib.component.user.page

import dagger.Module
import dagger.Provides
import lib.base.common.di.scope.ActivityScope

@Module
//构造方法传入此Module的管理的View
class EditAddressModule(private val view: EditAddressContract.View)
{
    @ActivityScope
    @Provides
    internal fun providerAddressView(): EditAddressContract.View
    {
        return this.view
    }

    @ActivityScope
    @Provides
    internal fun providerAddressModel(model: EditAddressModel): EditAddressContract.Model
    {
        return model
    }
}
