/*
 * Binds the order-detail View contract by calling the module's providerOrderDetailView$app on each
 * get(); the factory holds no cached view, and the activity scope is only recorded as metadata.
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
public final class OrderDetailViewFactory implements Factory<OrderDetailContract.View> {
  public final OrderDetailModule module;

  public OrderDetailViewFactory(OrderDetailModule module) {
    this.module = module;
  }

  @Override
  public OrderDetailContract.View get() {
    return provideOrderDetailView(module);
  }

  public static OrderDetailViewFactory create(OrderDetailModule module) {
    return new OrderDetailViewFactory(module);
  }

  /**
   * Usable without a factory instance; a null from the module raises NullPointerException rather
   * than being injected.
   */
  public static OrderDetailContract.View provideOrderDetailView(OrderDetailModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providerOrderDetailView$app());
  }
}
