/*
 * Provides the home item fragment with its presenter. The builder needs a HomeItemModule and an
 * AppComponent, build verifies both and creates the component, and inject writes the presenter
 * into the fragment. Internally the app component's repository manager feeds the model, the module
 * maps the model to the contract model and supplies the view, and the presenter is built from
 * those two. Every provider except the app one caches, so one component serves one set of objects.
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
import lib.component.goods.HomeItemComponent;
import lib.component.goods.page.home.HomeItemContract;
import lib.component.goods.page.home.HomeItemContractModelFactory;
import lib.component.goods.page.home.HomeItemContractViewFactory;
import lib.component.goods.page.home.HomeItemFragment;
import lib.component.goods.page.home.HomeItemModel;
import lib.component.goods.page.home.HomeItemModelFactory;
import lib.component.goods.page.home.HomeItemModule;
import lib.component.goods.page.home.HomeItemPresenter;
import lib.component.goods.page.home.HomeItemPresenterFactory;

@DaggerGenerated
public final class DaggerHomeItemComponent {
  public static HomeItemComponentBuilder builder() {
    return new HomeItemComponentBuilder();
  }

  public static final class HomeItemComponentImpl implements HomeItemComponent {
    public final HomeItemComponentImpl self = this;

    public Provider<ServiceManager> appProvider;

    public Provider<HomeItemModel> modelProvider;

    public Provider<HomeItemContract.Model> contractModelProvider;

    public Provider<HomeItemContract.View> viewProvider;

    public Provider<HomeItemPresenter> presenterProvider;

    public HomeItemComponentImpl(HomeItemModule homeItemModuleParam,
        AppComponent appComponentParam) {
      initialize(homeItemModuleParam, appComponentParam);
    }

    public final void initialize(final HomeItemModule homeItemModuleParam,
        final AppComponent appComponentParam) {
      // Must run in this order, because each factory receives the current value of the fields
      // assigned before it; no objects are created yet, only providers.
      this.appProvider = new AppObjectProvider(appComponentParam);
      this.modelProvider = DoubleCheck.provider(HomeItemModelFactory.create(appProvider));
      this.contractModelProvider = DoubleCheck.provider(HomeItemContractModelFactory.create(homeItemModuleParam, modelProvider));
      this.viewProvider = DoubleCheck.provider(HomeItemContractViewFactory.create(homeItemModuleParam));
      this.presenterProvider = DoubleCheck.provider(HomeItemPresenterFactory.create(contractModelProvider, viewProvider));
    }

    @CanIgnoreReturnValue
    public final HomeItemFragment injectHomeItemFragment(HomeItemFragment instance) {
      // The first get() constructs the presenter and caches it; further fragments injected here
      // would share it.
      BusinessMvpFragment_MembersInjector.injectMPresenter(instance, presenterProvider.get());
      return instance;
    }

    @Override
    public void inject(HomeItemFragment fragment) {
      injectHomeItemFragment(fragment);
    }

    public static final class AppObjectProvider implements Provider<ServiceManager> {
      public final AppComponent appComponent;

      public AppObjectProvider(AppComponent appComponentParam) {
        this.appComponent = appComponentParam;
      }

      @Override
      public ServiceManager get() {
        // Not cached, so each call reaches the app component; a null repository manager produces
        // NullPointerException.
        return Preconditions.checkNotNullFromComponent(appComponent.getRepositoryManager());
      }
    }
  }

  public static final class HomeItemComponentBuilder {
    public HomeItemModule module;

    public AppComponent appComponent;

    public HomeItemComponentBuilder() {
    }

    public HomeItemComponentBuilder homeItemModule(HomeItemModule module) {
      // Refuses null right away with NullPointerException; a later call replaces the stored
      // module.
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public HomeItemComponentBuilder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public HomeItemComponent build() {
      // Throws IllegalStateException when a required setter was never called; building twice
      // yields two components with separate presenters.
      Preconditions.checkBuilderRequirement(module, HomeItemModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new HomeItemComponentImpl(module, appComponent);
    }
  }
}
