/*
 * Creates and injects the presenter for the Pangu fragment. A PanguBuilder collects the Pangu
 * module and the app component, and build() passes them to PanguComponentImpl. Its constructor
 * links providers once, in order: repository manager to model, model and module to contract model,
 * module to view, and both contract bindings to the presenter. inject() then fetches that
 * presenter and sets it on the fragment.
 */
package app.di2;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import app.di.AppComponent;
import app.inject.ServiceManager;
import lib.base.business.base.BusinessMvpFragment_MembersInjector;
import lib.component.goods.PanguComponent;
import lib.component.goods.page.pangu.PanguContract;
import lib.component.goods.page.pangu.PanguContractModelFactory;
import lib.component.goods.page.pangu.PanguContractViewFactory;
import lib.component.goods.page.pangu.PanguFragment;
import lib.component.goods.page.pangu.PanguModel;
import lib.component.goods.page.pangu.PanguModelFactory;
import lib.component.goods.page.pangu.PanguModule;
import lib.component.goods.page.pangu.PanguPresenter;
import lib.component.goods.page.pangu.PanguPresenterFactory;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PanguDaggerComponent {
  public static PanguBuilder builder() {
    return new PanguBuilder();
  }

  // Apart from apiService, every provider is wrapped by DoubleCheck, so one component creates at
  // most one presenter; injecting two fragments with it gives both the same presenter.
  public static final class PanguComponentImpl implements PanguComponent {
    public final PanguComponentImpl self = this;

    public Provider<PanguModel> model;

    public Provider<PanguPresenter> presenter;

    public Provider<PanguContract.Model> modelBinding;

    public Provider<PanguContract.View> viewBinding;

    public Provider<ServiceManager> apiService;

    public PanguComponentImpl(PanguModule panguModuleParam, AppComponent appComponentParam) {
      initialize(panguModuleParam, appComponentParam);

    }

    /**
     * Each factory is given the provider object current at that moment, so assignments must run
     * from apiService up to presenter; swapping steps would give a factory a null field.
     */
    @SuppressWarnings("unchecked")
    public final void initialize(final PanguModule panguModuleParam,
        final AppComponent appComponentParam) {
          this.apiService = new PanguComponentImpl.PanguApiProvider(appComponentParam);
          // The model is created lazily on the first get() and cached after that.
          this.model = DoubleCheck.provider((Provider) (Provider) PanguModelFactory.create(
            apiService
          ));

          this.modelBinding = DoubleCheck.provider(
              (Provider) PanguContractModelFactory.create(
                panguModuleParam,
                      model
              ));

          // Depends only on the module, not on the model chain.
          this.viewBinding = DoubleCheck.provider(
              (Provider) PanguContractViewFactory.create(
                 panguModuleParam
              ));

         this.presenter = DoubleCheck.provider(
            (Provider) PanguPresenterFactory.create(
                 modelBinding,
                 viewBinding
            ));

    }

    @CanIgnoreReturnValue
    public final PanguFragment injectPanguFragment(PanguFragment instance) {
      // The first injection builds the full chain here, so errors from the app component surface
      // at this call.
      BusinessMvpFragment_MembersInjector.injectMPresenter(instance, presenter.get());
      return instance;
    }

    @Override
    public void inject(PanguFragment fragment) {
      injectPanguFragment(fragment);
    }

    // Supplies the repository manager held by the app component.
    public static final class PanguApiProvider implements Provider<ServiceManager> {
      public final AppComponent appComponent;

      public PanguApiProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public ServiceManager get() {
        // Throws NullPointerException if the app component returns null.
        return Preconditions.checkNotNullFromComponent(appComponent.getRepositoryManager());
      }
    }
  }

  // Inputs may be set in any order; a second call to a setter overwrites the first.
  public static final class PanguBuilder {
    public PanguModule panguModule;

    public AppComponent appComponent;

    public PanguBuilder() {
    }

    public PanguBuilder panguModule(PanguModule panguModule) {
      // A null argument fails right here with NullPointerException instead of later in build().
      this.panguModule = Preconditions.checkNotNull(panguModule);
      return this;
    }

    public PanguBuilder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public PanguComponent build() {
      // Either input left unset makes build() throw IllegalStateException naming it; each
      // successful build() yields a fresh component with fresh instances.
      Preconditions.checkBuilderRequirement(panguModule, PanguModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new PanguComponentImpl(panguModule, appComponent);
    }
  }
}
