/*
 * Supplies BannerListContract.View by calling the held module's providerBannerListView$app on
 * every get(), with no other dependency. The factory keeps no view between calls, so any reuse has
 * to come from the module or from scoping around it.
 */
package lib.component.goods.page.home;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("lib.base.common.di.scope.ActivityScope")
@QualifierMetadata
@DaggerGenerated
public final class BannerListContractViewFactory implements Factory<BannerListContract.View> {
  public final BannerListModule module;

  public BannerListContractViewFactory(BannerListModule module) {
    this.module = module;
  }

  @Override
  public BannerListContract.View get() {
    return provideView(module);
  }

  public static BannerListContractViewFactory create(BannerListModule module) {
    return new BannerListContractViewFactory(module);
  }

  public static BannerListContract.View provideView(BannerListModule instance) {
    // A null from the module fails here with NullPointerException instead of being returned.
    return Preconditions.checkNotNullFromProvides(instance.providerBannerListView$app());
  }
}
