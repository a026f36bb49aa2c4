/*
 * Dagger Factory that supplies FlashSaleContract.View by calling providerFlashSaleView$app on the
 * FlashSaleModule it was built with; it needs no other dependency. A null from the module makes
 * checkNotNullFromProvides throw.
 */
package lib.component.goods.page.pangu;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("lib.base.common.di.scope.FragmentScope")
@QualifierMetadata
@DaggerGenerated
public final class FlashSaleContractViewFactory implements Factory<FlashSaleContract.View> {
  /**
   * The same module instance answers every get.
   */
  public final FlashSaleModule module;

  public FlashSaleContractViewFactory(FlashSaleModule module) {
    this.module = module;
  }

  @Override
  public FlashSaleContract.View get() {
    return provideView(module);
  }

  public static FlashSaleContractViewFactory create(FlashSaleModule module) {
    return new FlashSaleContractViewFactory(module);
  }

  public static FlashSaleContract.View provideView(FlashSaleModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providerFlashSaleView$app());
  }
}
