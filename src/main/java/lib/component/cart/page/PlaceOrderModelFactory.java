/*
 * Dagger factory for the activity-scoped PlaceOrderContract.Model. Each get() obtains a
 * PlaceOrderModel from modelProvider and passes it to the module's providerPlaceOrderModel$app,
 * whose non-null result is the bound model. The static create and providePlaceOrderModel methods
 * let generated components build the factory or call the binding without one.
 */
package lib.component.cart.page;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("lib.base.common.di.scope.ActivityScope")
@QualifierMetadata
@DaggerGenerated
public final class PlaceOrderModelFactory implements Factory<PlaceOrderContract.Model> {
  public final PlaceOrderModule module;

  public final Provider<PlaceOrderModel> modelProvider;

  public PlaceOrderModelFactory(PlaceOrderModule module, Provider<PlaceOrderModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public PlaceOrderContract.Model get() {
    return providePlaceOrderModel(module, modelProvider.get());
  }

  public static PlaceOrderModelFactory create(PlaceOrderModule module,
      Provider<PlaceOrderModel> modelProvider) {
    return new PlaceOrderModelFactory(module, modelProvider);
  }

  public static PlaceOrderContract.Model providePlaceOrderModel(PlaceOrderModule instance,
      PlaceOrderModel model) {
    // checkNotNullFromProvides throws a NullPointerException when the module returns null, so no
    // null model is bound.
    return Preconditions.checkNotNullFromProvides(instance.providerPlaceOrderModel$app(model));
  }
}
