/*
 * Supplies FlashCouponsItemContract.View by calling the held module's
 * providerFlashCouponsItemView$app on every get(), with no other dependency. It carries the
 * FragmentScope metadata string, and it keeps no view between calls, so any reuse has to come from
 * the module or from the surrounding scope.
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
public final class FlashCouponsItemContractViewFactory implements Factory<FlashCouponsItemContract.View> {
  public final FlashCouponsItemModule module;

  public FlashCouponsItemContractViewFactory(FlashCouponsItemModule module) {
    this.module = module;
  }

  @Override
  public FlashCouponsItemContract.View get() {
    return provideView(module);
  }

  public static FlashCouponsItemContractViewFactory create(FlashCouponsItemModule module) {
    return new FlashCouponsItemContractViewFactory(module);
  }

  public static FlashCouponsItemContract.View provideView(FlashCouponsItemModule instance) {
    // A null from the module fails here with NullPointerException instead of being returned.
    return Preconditions.checkNotNullFromProvides(instance.providerFlashCouponsItemView$app());
  }
}
