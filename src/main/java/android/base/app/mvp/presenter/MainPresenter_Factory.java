/*
 * Builds a MainPresenter from the main screen's contract model and view. get asks the model
 * provider and then the root-view provider, and passes both to newInstance, which calls the
 * constructor. create wraps the two providers. In CmMainComponentImpl both providers are memoized,
 * so repeated gets there reuse one model and one view.
 */
package android.base.app.mvp.presenter;

import app.contract.MvpContract;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;

@ScopeMetadata("lib.base.common.di.scope.ActivityScope")
@QualifierMetadata
@DaggerGenerated
public final class MainPresenter_Factory implements Factory<MainPresenter> {
  public final Provider<MvpContract.ContractModel> modelProvider;

  public final Provider<MvpContract.ContractView> rootViewProvider;

  public MainPresenter_Factory(Provider<MvpContract.ContractModel> modelProvider, Provider<MvpContract.ContractView> rootViewProvider) {
    this.modelProvider = modelProvider;
    this.rootViewProvider = rootViewProvider;
  }

  @Override
  public MainPresenter get() {
    // A new presenter is made on each call; only a wrapping provider can make it shared.
    return newInstance(modelProvider.get(), rootViewProvider.get());
  }

  public static MainPresenter_Factory create(Provider<MvpContract.ContractModel> modelProvider, Provider<MvpContract.ContractView> rootViewProvider) {
    return new MainPresenter_Factory(modelProvider, rootViewProvider);
  }

  public static MainPresenter newInstance(MvpContract.ContractModel model, MvpContract.ContractView rootView) {
    return new MainPresenter(model, rootView);
  }
}
