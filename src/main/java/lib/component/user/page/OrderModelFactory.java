/*
 * Binds the order Model contract: get() takes an OrderModel from its provider and passes it to the
 * module's providerOrderModel$app, returning the result. Unlike most page factories here, it is
 * marked with the fragment scope, which is recorded only as metadata; no instance is cached.
 */
package lib.component.user.page;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("lib.base.common.di.scope.FragmentScope")
@QualifierMetadata
@DaggerGenerated
public final class OrderModelFactory implements Factory<OrderContract.Model> {
  public final OrderModule module;

  public final Provider<OrderModel> modelProvider;

  public OrderModelFactory(OrderModule module, Provider<OrderModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  /**
   * Calls modelProvider.get() on every invocation before the module method.
   */
  @Override
  public OrderContract.Model get() {
    return provideOrderModel(module, modelProvider.get());
  }

  public static OrderModelFactory create(OrderModule module,
      Provider<OrderModel> modelProvider) {
    return new OrderModelFactory(module, modelProvider);
  }

  /**
   * A null from the module method triggers NullPointerException.
   */
  public static OrderContract.Model provideOrderModel(OrderModule instance,
      OrderModel model) {
    return Preconditions.checkNotNullFromProvides(instance.providerOrderModel$app(model));
  }
}
