/*
 * Dagger Factory that supplies PanguContract.Model. On each get it takes a PanguModel from its
 * provider and passes it through the module's providerPanguModel$app, so the contract sees what
 * the module returns for it. A null from the module makes checkNotNullFromProvides throw instead
 * of injecting null.
 */
package lib.component.goods.page.pangu;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("lib.base.common.di.scope.FragmentScope")
@QualifierMetadata
@DaggerGenerated
public final class PanguContractModelFactory implements Factory<PanguContract.Model> {
  public final PanguModule module;

  public final Provider<PanguModel> modelProvider;

  public PanguContractModelFactory(PanguModule module, Provider<PanguModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public PanguContract.Model get() {
    return provideModel(module, modelProvider.get());
  }

  public static PanguContractModelFactory create(PanguModule module, Provider<PanguModel> modelProvider) {
    return new PanguContractModelFactory(module, modelProvider);
  }

  public static PanguContract.Model provideModel(PanguModule instance, PanguModel model) {
    return Preconditions.checkNotNullFromProvides(instance.providerPanguModel$app(model));
  }
}
