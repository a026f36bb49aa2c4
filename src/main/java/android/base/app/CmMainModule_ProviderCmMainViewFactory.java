/*
 * Supplies the main screen's MvpContract.ContractView from the module's providerCmMainView$app
 * method. get needs no other provider and just forwards to the static providerCmMainView.
 */
package android.base.app;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import app.contract.MvpContract;

@ScopeMetadata("lib.base.common.di.scope.ActivityScope")
@QualifierMetadata
@DaggerGenerated
public final class CmMainModule_ProviderCmMainViewFactory implements Factory<MvpContract.ContractView> {
  public final CmMainModule module;

  public CmMainModule_ProviderCmMainViewFactory(CmMainModule module) {
    this.module = module;
  }

  @Override
  public MvpContract.ContractView get() {
    return providerCmMainView(module);
  }

  public static CmMainModule_ProviderCmMainViewFactory create(CmMainModule module) {
    return new CmMainModule_ProviderCmMainViewFactory(module);
  }

  public static MvpContract.ContractView providerCmMainView(CmMainModule instance) {
    // A null view from the module is rejected here with a NullPointerException instead of being
    // returned.
    return Preconditions.checkNotNullFromProvides(instance.providerCmMainView$app());
  }
}
