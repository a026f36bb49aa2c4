/*
 * Dagger factory for the activity-scoped PaySuccessContract.View; it needs only the module, and
 * both get() and the static providePaySuccessView call the module's view provider method.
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
public final class PaySuccessViewFactory implements Factory<PaySuccessContract.View> {
  public final PaySuccessModule module;

  public PaySuccessViewFactory(PaySuccessModule module) {
    this.module = module;
  }

  @Override
  public PaySuccessContract.View get() {
    return providePaySuccessView(module);
  }

  public static PaySuccessViewFactory create(PaySuccessModule module) {
    return new PaySuccessViewFactory(module);
  }

  public static PaySuccessContract.View providePaySuccessView(PaySuccessModule instance) {
    // A null view from the module fails here with a NullPointerException rather than being
    // injected.
    return Preconditions.checkNotNullFromProvides(instance.providerPaySuccessView$app());
  }
}
