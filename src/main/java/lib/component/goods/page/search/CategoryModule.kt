/*
 * Supplies Dagger, within the fragment scope, with the view passed to the constructor and the
 * injected CategoryModel as the contract's model.
 */
package lib.component.goods.page.search

import dagger.Module
import dagger.Provides

import lib.base.common.di.scope.FragmentScope

@Module
class CategoryModule(private val view: CategoryContract.View) {

    @Provides
    @FragmentScope
    internal fun providerCategoryView(): CategoryContract.View {
        return view
    }

    @Provides
    @FragmentScope
    internal fun providerCategoryModel(model: CategoryModel): CategoryContract.Model {
        return model
    }

}
