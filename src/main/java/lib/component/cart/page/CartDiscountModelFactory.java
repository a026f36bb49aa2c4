/*
 * Dagger factory that supplies the activity-scoped CartDiscountContract.Model. get() pulls a
 * CartDiscountModel from its provider and hands it to the module's provider method, which chooses
 * the object actually returned. The static create and provideCartDiscountModel entry points let
 * generated components build the factory or run the binding without an instance.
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
public final class CartDiscountModelFactory implements Factory<CartDiscountContract.Model> {
  public final CartDiscountModule module;

  public final Provider<CartDiscountModel> modelProvider;

  public CartDiscountModelFactory(CartDiscountModule module,
      Provider<CartDiscountModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public CartDiscountContract.Model get() {
    return provideCartDiscountModel(module, modelProvider.get());
  }

  public static CartDiscountModelFactory create(CartDiscountModule module,
      Provider<CartDiscountModel> modelProvider) {
    return new CartDiscountModelFactory(module, modelProvider);
  }

  public static CartDiscountContract.Model provideCartDiscountModel(CartDiscountModule instance,
      CartDiscountModel model) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // get() cannot hand out a null model.
    return Preconditions.checkNotNullFromProvides(instance.providerCartDiscountModel$app(model));
  }
}
