/*
 * Supplies HomePageV2Contract.View by calling the held module's providerHomePageV2View$app on
 * every get(), with no other dependency. The factory keeps no view between calls, so any reuse has
 * to come from the module or its scope.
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
public final class HomePageV2ContractViewFactory implements Factory<HomePageV2Contract.View> {
  public final HomePageV2Module module;

  public HomePageV2ContractViewFactory(HomePageV2Module module) {
    this.module = module;
  }

  @Override
  public HomePageV2Contract.View get() {
    return provideView(module);
  }

  public static HomePageV2ContractViewFactory create(HomePageV2Module module) {
    return new HomePageV2ContractViewFactory(module);
  }

  public static HomePageV2Contract.View provideView(HomePageV2Module instance) {
    // A null from the module fails here with NullPointerException instead of being returned.
    return Preconditions.checkNotNullFromProvides(instance.providerHomePageV2View$app());
  }
}
