/*
 * Dagger factory for the activity-scoped PaySuccessContract.Model. get() fetches a PaySuccessModel
 * from modelProvider, then lets the module's providerPaySuccessModel$app decide which object is
 * exposed under the contract type. create and the static providePaySuccessModel let generated code
 * build the factory or run the binding directly.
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
public final class PaySuccessModelFactory implements Factory<PaySuccessContract.Model> {
  public final PaySuccessModule module;

  public final Provider<PaySuccessModel> modelProvider;

  public PaySuccessModelFactory(PaySuccessModule module, Provider<PaySuccessModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public PaySuccessContract.Model get() {
    // modelProvider.get() runs on every call; this factory holds no instance of its own, so reuse
    // depends on that provider.
    return providePaySuccessModel(module, modelProvider.get());
  }

  public static PaySuccessModelFactory create(PaySuccessModule module,
      Provider<PaySuccessModel> modelProvider) {
    return new PaySuccessModelFactory(module, modelProvider);
  }

  public static PaySuccessContract.Model providePaySuccessModel(PaySuccessModule instance,
      PaySuccessModel model) {
    return Preconditions.checkNotNullFromProvides(instance.providerPaySuccessModel$app(model));
  }
}
