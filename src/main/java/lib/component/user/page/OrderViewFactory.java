/*
 * Binds the order View contract by calling the module's providerOrderView$app on each get(); the
 * fragment scope is metadata only, and nothing is cached here.
 */
package lib.component.user.page;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("lib.base.common.di.scope.FragmentScope")
@QualifierMetadata
@DaggerGenerated
public final class OrderViewFactory implements Factory<OrderContract.View> {
  public final OrderModule module;

  public OrderViewFactory(OrderModule module) {
    this.module = module;
  }

  @Override
  public OrderContract.View get() {
    return provideOrderView(module);
  }

  public static OrderViewFactory create(OrderModule module) {
    return new OrderViewFactory(module);
  }

  /**
   * Usable without a factory instance; a null from the module throws NullPointerException.
   */
  public static OrderContract.View provideOrderView(OrderModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providerOrderView$app());
  }
}
