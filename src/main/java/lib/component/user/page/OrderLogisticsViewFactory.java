/*
 * Binds the order-logistics View contract by invoking the module's providerOrderLogisticsView$app
 * on every get(); this class caches nothing, and the activity scope is only recorded as metadata.
 */
package lib.component.user.page;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("lib.base.common.di.scope.ActivityScope")
@QualifierMetadata
@DaggerGenerated
public final class OrderLogisticsViewFactory implements Factory<OrderLogisticsContract.View> {
  public final OrderLogisticsModule module;

  public OrderLogisticsViewFactory(OrderLogisticsModule module) {
    this.module = module;
  }

  @Override
  public OrderLogisticsContract.View get() {
    return provideOrderLogisticsView(module);
  }

  public static OrderLogisticsViewFactory create(OrderLogisticsModule module) {
    return new OrderLogisticsViewFactory(module);
  }

  /**
   * Usable without a factory instance; a null from the module method causes NullPointerException
   * rather than an injected null.
   */
  public static OrderLogisticsContract.View provideOrderLogisticsView(
      OrderLogisticsModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providerOrderLogisticsView$app());
  }
}
