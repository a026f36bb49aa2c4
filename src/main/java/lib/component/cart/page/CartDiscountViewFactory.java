/*
 * Dagger factory for the activity-scoped CartDiscountContract.View; get() delegates to the static
 * provideCartDiscountView, which calls the module's view provider method and needs no other
 * dependency.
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
public final class CartDiscountViewFactory implements Factory<CartDiscountContract.View> {
  public final CartDiscountModule module;

  public CartDiscountViewFactory(CartDiscountModule module) {
    this.module = module;
  }

  @Override
  public CartDiscountContract.View get() {
    return provideCartDiscountView(module);
  }

  public static CartDiscountViewFactory create(CartDiscountModule module) {
    return new CartDiscountViewFactory(module);
  }

  public static CartDiscountContract.View provideCartDiscountView(CartDiscountModule instance) {
    // A null from the module method is rejected by checkNotNullFromProvides with a
    // NullPointerException instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.providerCartDiscountView$app());
  }
}
