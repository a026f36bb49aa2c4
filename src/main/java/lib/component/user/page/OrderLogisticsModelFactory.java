/*
 * Binds the order-logistics Model contract: get() obtains an OrderLogisticsModel from its provider
 * and feeds it to the module's providerOrderLogisticsModel$app, returning whatever that method
 * gives back. No instance is kept here; the activity scope appears only as metadata for the
 * component.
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
public final class OrderLogisticsModelFactory implements Factory<OrderLogisticsContract.Model> {
  public final OrderLogisticsModule module;

  public final Provider<OrderLogisticsModel> modelProvider;

  public OrderLogisticsModelFactory(OrderLogisticsModule module,
      Provider<OrderLogisticsModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  /**
   * Resolves modelProvider on each call before delegating, so reuse of the model depends on that
   * provider.
   */
  @Override
  public OrderLogisticsContract.Model get() {
    return provideOrderLogisticsModel(module, modelProvider.get());
  }

  public static OrderLogisticsModelFactory create(OrderLogisticsModule module,
      Provider<OrderLogisticsModel> modelProvider) {
    return new OrderLogisticsModelFactory(module, modelProvider);
  }

  /**
   * If the module method returns null, NullPointerException is thrown instead of the null reaching
   * the injection site.
   */
  public static OrderLogisticsContract.Model provideOrderLogisticsModel(
      OrderLogisticsModule instance, OrderLogisticsModel model) {
    return Preconditions.checkNotNullFromProvides(instance.providerOrderLogisticsModel$app(model));
  }
}
