/*
 * Binds the order-review View contract by calling the module's providerUserOrderReviewView$app on
 * every get(); the factory keeps no instance, and the activity scope is only recorded as metadata.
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
public final class UserOrderReviewViewFactory implements Factory<UserOrderReviewContract.View> {
  public final UserOrderReviewModule module;

  public UserOrderReviewViewFactory(UserOrderReviewModule module) {
    this.module = module;
  }

  @Override
  public UserOrderReviewContract.View get() {
    return provideUserOrderReviewView(module);
  }

  public static UserOrderReviewViewFactory create(UserOrderReviewModule module) {
    return new UserOrderReviewViewFactory(module);
  }

  /**
   * Usable without a factory instance; if the module method returns null, NullPointerException is
   * thrown instead of the null reaching the injection site.
   */
  public static UserOrderReviewContract.View provideUserOrderReviewView(
      UserOrderReviewModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providerUserOrderReviewView$app());
  }
}
