/*
 * Dagger factory for the activity-scoped PlaceOrderContract.View, taken from the module's
 * providerPlaceOrderView$app; get() routes through the static providePlaceOrderView so generated
 * code can use either path.
 */
package lib.component.cart.page;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("lib.base.common.di.scope.ActivityScope")
@QualifierMetadata
@DaggerGenerated
public final class PlaceOrderViewFactory implements Factory<PlaceOrderContract.View> {
  public final PlaceOrderModule module;

  public PlaceOrderViewFactory(PlaceOrderModule module) {
    this.module = module;
  }

  @Override
  public PlaceOrderContract.View get() {
    return providePlaceOrderView(module);
  }

  public static PlaceOrderViewFactory create(PlaceOrderModule module) {
    return new PlaceOrderViewFactory(module);
  }

  public static PlaceOrderContract.View providePlaceOrderView(PlaceOrderModule instance) {
    // A null return from the module is turned into a NullPointerException instead of being
    // injected.
    return Preconditions.checkNotNullFromProvides(instance.providerPlaceOrderView$app());
  }
}
