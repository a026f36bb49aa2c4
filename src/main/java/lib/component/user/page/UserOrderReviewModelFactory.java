/*
 * Supplies the model of the order-review page to Dagger. Each get asks modelProvider for a
 * UserOrderReviewModel and passes it through the module's provider method. The result is typed as
 * the contract's Model, so callers see only the interface.
 */
package lib.component.user.page;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * Activity scope, with no caching here; the provider that wraps this factory keeps one model.
 */
@ScopeMetadata("lib.base.common.di.scope.ActivityScope")
@QualifierMetadata
@DaggerGenerated
public final class UserOrderReviewModelFactory implements Factory<UserOrderReviewContract.Model> {
  public final UserOrderReviewModule module;

  public final Provider<UserOrderReviewModel> modelProvider;

  public UserOrderReviewModelFactory(UserOrderReviewModule module,
      Provider<UserOrderReviewModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public UserOrderReviewContract.Model get() {
    return provideUserOrderReviewModel(module, modelProvider.get());
  }

  /**
   * The static entry point used to build the factory. It does nothing beyond the constructor.
   */
  public static UserOrderReviewModelFactory create(UserOrderReviewModule module,
      Provider<UserOrderReviewModel> modelProvider) {
    return new UserOrderReviewModelFactory(module, modelProvider);
  }

  public static UserOrderReviewContract.Model provideUserOrderReviewModel(
      UserOrderReviewModule instance, UserOrderReviewModel model) {
    // checkNotNullFromProvides throws a NullPointerException when the module's method returns
    // null, so a null model fails here and not later in the page.
    return Preconditions.checkNotNullFromProvides(instance.providerUserOrderReviewModel$app(model));
  }
}
