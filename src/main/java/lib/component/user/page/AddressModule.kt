/*
 * Dagger module that binds the address page's view, taken at construction, and AddressModel to
 * their contract types within one activity scope.
 */
package lib.component.user.page

import dagger.Module
import dagger.Provides
import lib.base.common.di.scope.ActivityScope

@Module
//构造方法传入此Module的管理的View
class AddressModule(private val view: AddressContract.View)
{
    @ActivityScope
    @Provides
    internal fun providerAddressView(): AddressContract.View
    {
        return this.view
    }

    @ActivityScope
    @Provides
    internal fun providerAddressModel(model: AddressModel): AddressContract.Model
    {
        return model
    }
}
