/*
 * Binds the order-detail Model contract: get() fetches an OrderDetailModel from its provider and
 * passes it through the module's providerOrderDetailModel$app, returning that result. Nothing is
 * cached in this class; the activity scope is recorded only as metadata for the component.
 */
package lib.component.user.page;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("lib.base.common.di.scope.ActivityScope")
@QualifierMetadata
@DaggerGenerated
public final class OrderDetailModelFactory implements Factory<OrderDetailContract.Model> {
  public final OrderDetailModule module;

  public final Provider<OrderDetailModel> modelProvider;

  public OrderDetailModelFactory(OrderDetailModule module,
      Provider<OrderDetailModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  /**
   * The provider is asked on every call, before the module method runs, so any sharing of the
   * model is decided there.
   */
  @Override
  public OrderDetailContract.Model get() {
    return provideOrderDetailModel(module, modelProvider.get());
  }

  public static OrderDetailModelFactory create(OrderDetailModule module,
      Provider<OrderDetailModel> modelProvider) {
    return new OrderDetailModelFactory(module, modelProvider);
  }

  /**
   * Throws NullPointerException if the module method yields null.
   */
  public static OrderDetailContract.Model provideOrderDetailModel(OrderDetailModule instance,
      OrderDetailModel model) {
    return Preconditions.checkNotNullFromProvides(instance.providerOrderDetailModel$app(model));
  }
}
