/*
 * Supplies HomeItemContract.View by calling the held module's providerHomeItemView$app on every
 * get(), with no other dependency. The factory keeps no view between calls, so any reuse has to
 * come from the module or its scope.
 */
package lib.component.goods.page.home;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("lib.base.common.di.scope.FragmentScope")
@QualifierMetadata
@DaggerGenerated
public final class HomeItemContractViewFactory implements Factory<HomeItemContract.View> {
  public final HomeItemModule module;

  public HomeItemContractViewFactory(HomeItemModule module) {
    this.module = module;
  }

  @Override
  public HomeItemContract.View get() {
    return provideView(module);
  }

  public static HomeItemContractViewFactory create(HomeItemModule module) {
    return new HomeItemContractViewFactory(module);
  }

  public static HomeItemContract.View provideView(HomeItemModule instance) {
    // A null from the module fails here with NullPointerException instead of being returned.
    return Preconditions.checkNotNullFromProvides(instance.providerHomeItemView$app());
  }
}
