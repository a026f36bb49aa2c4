/*
 * Supplies FlashCouponsContract.View by calling the held module's providerFlashCouponsView$app on
 * every get(), with no other dependency. The factory keeps no view between calls, so any reuse has
 * to come from the module or from scoping around this factory.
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
public final class FlashCouponsContractViewFactory implements Factory<FlashCouponsContract.View> {
  public final FlashCouponsModule module;

  public FlashCouponsContractViewFactory(FlashCouponsModule module) {
    this.module = module;
  }

  @Override
  public FlashCouponsContract.View get() {
    return provideView(module);
  }

  public static FlashCouponsContractViewFactory create(FlashCouponsModule module) {
    return new FlashCouponsContractViewFactory(module);
  }

  public static FlashCouponsContract.View provideView(FlashCouponsModule instance) {
    // A null from the module fails here with NullPointerException instead of being returned.
    return Preconditions.checkNotNullFromProvides(instance.providerFlashCouponsView$app());
  }
}
