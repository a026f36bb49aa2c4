/*
 * Supplies the presenter of an InstaMainFragment. builder() gathers an InstaMainModule and an
 * AppComponent, build() refuses to proceed without either, and inject() writes the presenter into
 * the fragment through BusinessMvpFragment_MembersInjector. Apart from the repository manager,
 * which is requested afresh each time, every binding is held by DoubleCheck. A component therefore
 * builds one model, contract model, view and presenter on first use and returns them from then on.
 */
package injection;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import app.di.AppComponent;
import app.inject.ServiceManager;
import lib.base.business.base.BusinessMvpFragment_MembersInjector;
import lib.component.insta.InstaMainComponent;
import lib.component.insta.page.InstaMainContract;
import lib.component.insta.page.InstaMainModel;
import lib.component.insta.page.InstaMainModelFactory;
import lib.component.insta.page.InstaMainModule;
import lib.component.insta.page.InstaMainViewFactory;
import lib.component.insta.page.main.InstaMainFragment;
import lib.component.insta.page.main.InstaMainPresenter;

/**
 * Component for the insta feed fragment: the ServiceManager from the AppComponent feeds the model,
 * the module binds the contract model and the view, and the presenter is made from those two.
 */
@DaggerGenerated
public final class DaggerInstaMainComponent {
  public static InstaMainComponentBuilder builder() {
    return new InstaMainComponentBuilder();
  }

  public static final class InstaMainComponentImpl implements InstaMainComponent {
    public Provider<ServiceManager> appProvider;

    public Provider<InstaMainModel> modelProvider;

    public Provider<InstaMainContract.Model> contractModelProvider;

    public Provider<InstaMainContract.View> viewProvider;

    public Provider<InstaMainPresenter> presenterProvider;

    public InstaMainComponentImpl(InstaMainModule module, AppComponent appComponent) {
      // Each call goes back to the AppComponent; a null repository manager throws rather than
      // being handed to InstaMainModel.
      this.appProvider = () -> Preconditions.checkNotNullFromComponent(appComponent.getRepositoryManager());
      this.modelProvider = DoubleCheck.provider(() -> new InstaMainModel(appProvider.get()));
      // Must follow the modelProvider assignment, since create gets the provider object now and
      // does not read the field again later.
      this.contractModelProvider = DoubleCheck.provider(InstaMainModelFactory.create(module, modelProvider));
      this.viewProvider = DoubleCheck.provider(InstaMainViewFactory.create(module));
      this.presenterProvider = DoubleCheck.provider(
          () -> new InstaMainPresenter(contractModelProvider.get(), viewProvider.get()));
    }

    @CanIgnoreReturnValue
    public InstaMainFragment injectInstaMainFragment(InstaMainFragment instance) {
      // Reinjecting a recreated fragment through the same component hands it the cached presenter,
      // which was built with the first view binding.
      BusinessMvpFragment_MembersInjector.injectMPresenter(instance, presenterProvider.get());
      return instance;
    }

    @Override
    public void inject(InstaMainFragment fragment) {
      injectInstaMainFragment(fragment);
    }
  }

  public static final class InstaMainComponentBuilder {
    public InstaMainModule module;

    public AppComponent appComponent;

    public InstaMainComponentBuilder instaMainModule(InstaMainModule module) {
      // Null fails fast here, which leaves build() to catch only a setter that was never called.
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public InstaMainComponentBuilder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public InstaMainComponent build() {
      Preconditions.checkBuilderRequirement(module, InstaMainModule.class);
      // Checked before InstaMainComponentImpl is built, so a missing part fails at build() and not
      // during injection.
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new InstaMainComponentImpl(module, appComponent);
    }
  }
}
