/*
 * Builds the dependency graph for the home page fragment and injects its presenter into it.
 * builder() returns a HomePageV2Builder; once it has both the page module and the app component,
 * build() creates HomePageV2ComponentImpl, whose constructor wires the providers once. The app
 * component's repository manager feeds the model, and the model plus the module feed the contract
 * model binding. The module alone feeds the view binding, both bindings feed the presenter, and
 * inject() pulls that presenter out.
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
import lib.component.goods.HomePageV2Component;
import lib.component.goods.page.home.HomePageV2ContractModelFactory;
import lib.component.goods.page.home.HomePageV2ContractViewFactory;
import lib.component.goods.page.home.HomePageV2Contract;
import lib.component.goods.page.home.HomePageV2Fragment;
import lib.component.goods.page.home.HomePageV2Model;
import lib.component.goods.page.home.HomePageV2Module;
import lib.component.goods.page.home.HomePageV2ModelFactory;
import lib.component.goods.page.home.HomePageV2Presenter;
import lib.component.goods.page.home.HomePageV2PresenterFactory;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class HomePageV2DaggerComponent {
  public static HomePageV2Builder builder() {
    return new HomePageV2Builder();
  }

  // Each binding is wrapped once per component instance, so two fragments injected through the
  // same component get the same presenter.
  public static final class HomePageV2ComponentImpl implements HomePageV2Component {
    public final HomePageV2ComponentImpl self = this;

    public Provider<HomePageV2Model> model;

    public Provider<HomePageV2Presenter> presenter;

    public Provider<HomePageV2Contract.Model> modelBinding;

    public Provider<HomePageV2Contract.View> viewBinding;

    /**
     * Not memoized: every get() asks the app component for its repository manager again.
     */
    public Provider<ServiceManager> apiService;

    public HomePageV2ComponentImpl(HomePageV2Module homePageV2ModuleParam,
        AppComponent appComponentParam) {

      initialize(homePageV2ModuleParam, appComponentParam);

    }

    /**
     * Each factory keeps the provider object a field holds at that moment, so the order matters:
     * building presenter before either binding would hand it a still-null field.
     */
    @SuppressWarnings("unchecked")
    public final void initialize(final HomePageV2Module homePageV2ModuleParam,
        final AppComponent appComponentParam) {
          this.apiService = new HomePageV2ComponentImpl.HomePageV2Provider(appComponentParam);
          // DoubleCheck makes the first get() create the model; later calls return that same
          // instance.
          this.model = DoubleCheck.provider((Provider) (Provider) HomePageV2ModelFactory.create(
            apiService
          ));

          this.modelBinding = DoubleCheck.provider(
              (Provider) HomePageV2ContractModelFactory.create(
                homePageV2ModuleParam,
                      model
              ));

          this.viewBinding = DoubleCheck.provider(
              (Provider) HomePageV2ContractViewFactory.create(
                 homePageV2ModuleParam
              ));

         this.presenter = DoubleCheck.provider(
            (Provider) HomePageV2PresenterFactory.create(
                 modelBinding,
                 viewBinding
            ));

    }

    @CanIgnoreReturnValue
    public final HomePageV2Fragment injectHomePageV2Fragment(HomePageV2Fragment instance) {
      // The first injection builds the whole chain here, so a null repository manager fails at
      // this point rather than in build().
      BusinessMvpFragment_MembersInjector.injectMPresenter(instance, presenter.get());
      return instance;
    }

    @Override
    public void inject(HomePageV2Fragment fragment) {
      injectHomePageV2Fragment(fragment);
    }

    // Supplies the repository manager held by the app component.
    public static final class HomePageV2Provider implements Provider<ServiceManager> {
      public final AppComponent appComponent;

      public HomePageV2Provider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public ServiceManager get() {
        // Throws NullPointerException if the app component returns null, instead of passing null
        // on to the model.
        return Preconditions.checkNotNullFromComponent(appComponent.getRepositoryManager());
      }
    }
  }

  // Setters may be called in any order; a repeated call replaces the earlier value.
  public static final class HomePageV2Builder {
    public HomePageV2Module homePageV2Module;

    public AppComponent appComponent;

    public HomePageV2Builder() {
    }

    /**
     * Rejects null at once with NullPointerException, so a null module never reaches build().
     */
    public HomePageV2Builder homePageV2Module(HomePageV2Module homePageV2Module) {
      this.homePageV2Module = Preconditions.checkNotNull(homePageV2Module);
      return this;
    }

    public HomePageV2Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public HomePageV2Component build() {
      // An unset input makes build() throw IllegalStateException naming the missing class; every
      // call returns a new component with its own instances.
      Preconditions.checkBuilderRequirement(homePageV2Module, HomePageV2Module.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new HomePageV2ComponentImpl(homePageV2Module, appComponent);
    }
  }
}
