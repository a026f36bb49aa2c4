/*
 * Dagger factory for the fragment-scoped CartMainContract.Model. Each get() obtains a
 * CartMainModel from modelProvider and passes it through the module's providerCartMainModel$app
 * method, whose result becomes the bound model. create builds the factory and the static provide
 * method runs the binding directly.
 */
package lib.component.cart.page;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("lib.base.common.di.scope.FragmentScope")
@QualifierMetadata
@DaggerGenerated
public final class CartMainModelFactory implements Factory<CartMainContract.Model> {
  public final CartMainModule module;

  public final Provider<CartMainModel> modelProvider;

  public CartMainModelFactory(CartMainModule module, Provider<CartMainModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public CartMainContract.Model get() {
    return provideCartMainModel(module, modelProvider.get());
  }

  public static CartMainModelFactory create(CartMainModule module,
      Provider<CartMainModel> modelProvider) {
    return new CartMainModelFactory(module, modelProvider);
  }

  public static CartMainContract.Model provideCartMainModel(CartMainModule instance,
      CartMainModel model) {
    // Rejects a null return from the module with a NullPointerException rather than binding it.
    return Preconditions.checkNotNullFromProvides(instance.providerCartMainModel$app(model));
  }
}
