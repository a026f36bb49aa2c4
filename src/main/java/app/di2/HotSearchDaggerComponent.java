/*
 * Assembles the hot search fragment's presenter from a module and the app component, then injects
 * it into the fragment. Callers go through builder(), set both inputs, and call build(), which
 * checks them and constructs HotSearchComponentImpl. Its initialize step chains providers in one
 * fixed order: the repository manager feeds a model made by HotSearchApiServiceFactory. That model
 * and the module feed the contract model, the module feeds the view, and both contract bindings
 * feed the presenter.
 */
package app.di2;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import app.di.AppComponent;
import app.inject.ServiceManager;
import hotsearch.HotSearchPresenterFactory;
import lib.base.business.base.BusinessMvpFragment_MembersInjector;
import lib.component.goods.HotSearchComponent;
import lib.component.goods.page.search.HotSearchContract;
import lib.component.goods.page.search.HotSearchModel;
import lib.component.goods.page.search.HotSearchModelFactory;
import lib.component.goods.page.search.HotSearchModule;
import lib.component.goods.page.search.HotSearchViewFactory;
import lib.component.goods.page.search.hot.HotSearchFragment;
import lib.component.goods.page.search.hot.HotSearchPresenter;
import searchmodel.HotSearchApiServiceFactory;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class HotSearchDaggerComponent {
  public static HotSearchBuilder builder() {
    return new HotSearchBuilder();
  }

  // All bindings except apiService are memoized per component, so repeated inject calls on one
  // component reuse a single presenter.
  public static final class HotSearchComponentImpl implements HotSearchComponent {
    public final HotSearchComponentImpl self = this;

    public Provider<HotSearchModel> model;

    public Provider<HotSearchPresenter> presenter;

    public Provider<HotSearchContract.Model> modelBinding;

    public Provider<HotSearchContract.View> viewBinding;

    public Provider<ServiceManager> apiService;

    public HotSearchComponentImpl(HotSearchModule hotSearchModuleParam,
        AppComponent appComponentParam) {

      initialize(hotSearchModuleParam, appComponentParam);

    }

    /**
     * Factories capture the provider objects passed to them, so each field must be assigned before
     * the factory that reads it is created; reordering would capture null.
     */
    @SuppressWarnings("unchecked")
    public final void initialize(final HotSearchModule hotSearchModuleParam,
        final AppComponent appComponentParam) {
          this.apiService = new HotSearchComponentImpl.HotSearchApiProvider(appComponentParam);
          // The cached model object comes from HotSearchApiServiceFactory, not
          // HotSearchModelFactory; the latter produces the contract model below.
          this.model = DoubleCheck.provider((Provider) (Provider) HotSearchApiServiceFactory.create(
            apiService
          ));

          this.modelBinding = DoubleCheck.provider(
              (Provider) HotSearchModelFactory.create(
                hotSearchModuleParam,
                      model
              ));

          // Needs only the module, so it is independent of the model chain.
          this.viewBinding = DoubleCheck.provider(
              (Provider) HotSearchViewFactory.create(
                 hotSearchModuleParam
              ));

         this.presenter = DoubleCheck.provider(
            (Provider) HotSearchPresenterFactory.create(
                 modelBinding,
                 viewBinding
            ));

    }

    @CanIgnoreReturnValue
    public final HotSearchFragment injectHotSearchFragment(HotSearchFragment instance) {
      // The first call here triggers creation of model, contract model, view and presenter, in
      // dependency order.
      BusinessMvpFragment_MembersInjector.injectMPresenter(instance, presenter.get());
      return instance;
    }

    @Override
    public void inject(HotSearchFragment fragment) {
      injectHotSearchFragment(fragment);
    }

    // Supplies the repository manager held by the app component.
    public static final class HotSearchApiProvider implements Provider<ServiceManager> {
      public final AppComponent appComponent;

      public HotSearchApiProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public ServiceManager get() {
        // A null repository manager raises NullPointerException here, on first use, rather than
        // when the component is built.
        return Preconditions.checkNotNullFromComponent(appComponent.getRepositoryManager());
      }
    }
  }

  // Null setter arguments are refused immediately with NullPointerException; setting a value twice
  // keeps the later one.
  public static final class HotSearchBuilder {
    public HotSearchModule hotSearchModule;

    public AppComponent appComponent;

    public HotSearchBuilder() {
    }

    public HotSearchBuilder hotSearchModule(HotSearchModule hotSearchModule) {
      this.hotSearchModule = Preconditions.checkNotNull(hotSearchModule);
      return this;
    }

    public HotSearchBuilder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public HotSearchComponent build() {
      // Missing module or app component makes build() throw IllegalStateException naming that
      // class; nothing is constructed until both are present.
      Preconditions.checkBuilderRequirement(hotSearchModule, HotSearchModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new HotSearchComponentImpl(hotSearchModule, appComponent);
    }
  }
}
