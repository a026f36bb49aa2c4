/*
 * Supplies the main screen's MvpContract.ContractModel by handing a MainModel from its provider to
 * the module's providerCmMainModel$app method. get fetches the MainModel on each call. The static
 * providerCmMainModel does the module call and the null check, so it also serves callers that
 * already hold a MainModel.
 */
package android.base.app;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import android.base.app.mvp.model.MainModel;
import app.contract.MvpContract;
import javax.inject.Provider;

@ScopeMetadata("lib.base.common.di.scope.ActivityScope")
@QualifierMetadata
@DaggerGenerated
public final class CmMainModule_ProviderCmMainModelFactory implements Factory<MvpContract.ContractModel> {
  public final CmMainModule module;

  public final Provider<MainModel> modelProvider;

  public CmMainModule_ProviderCmMainModelFactory(CmMainModule module, Provider<MainModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public MvpContract.ContractModel get() {
    return providerCmMainModel(module, modelProvider.get());
  }

  public static CmMainModule_ProviderCmMainModelFactory create(CmMainModule module, Provider<MainModel> modelProvider) {
    return new CmMainModule_ProviderCmMainModelFactory(module, modelProvider);
  }

  public static MvpContract.ContractModel providerCmMainModel(CmMainModule instance, MainModel model) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // a null never enters the graph.
    return Preconditions.checkNotNullFromProvides(instance.providerCmMainModel$app(model));
  }
}
