/*
 * Dagger factory for the fragment-scoped CartMainContract.View, obtained by calling the module's
 * providerCartMainView$app method; get() and the static provideCartMainView share that path.
 */
package lib.component.cart.page;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("lib.base.common.di.scope.FragmentScope")
@QualifierMetadata
@DaggerGenerated
public final class CartMainViewFactory implements Factory<CartMainContract.View> {
  public final CartMainModule module;

  public CartMainViewFactory(CartMainModule module) {
    this.module = module;
  }

  @Override
  public CartMainContract.View get() {
    return provideCartMainView(module);
  }

  public static CartMainViewFactory create(CartMainModule module) {
    return new CartMainViewFactory(module);
  }

  public static CartMainContract.View provideCartMainView(CartMainModule instance) {
    // checkNotNullFromProvides turns a null view from the module into a NullPointerException at
    // injection time.
    return Preconditions.checkNotNullFromProvides(instance.providerCartMainView$app());
  }
}
