/*
 * Wires up the banner list screen's objects and puts its presenter into a BannerListActivity. A
 * caller gives the builder a BannerListModule and an AppComponent, build checks both and creates
 * the component, and inject then sets the activity's presenter. Inside, the service manager from
 * the app component feeds the model. The module turns that model into the contract model and also
 * supplies the view, and both reach the presenter factory. Every link except the app one is cached
 * for each component instance.
 */
package app.di2;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import bannerlistpresenter.BannerListPresenterFactory;
import app.di.AppComponent;
import app.inject.ServiceManager;
import lib.base.business.base.BusinessMvpActivity_MembersInjector;
import lib.component.goods.BannerListComponent;
import lib.component.goods.page.home.BannerListContract;
import lib.component.goods.page.home.BannerListContractModelFactory;
import lib.component.goods.page.home.BannerListContractViewFactory;
import lib.component.goods.page.home.BannerListModel;
import lib.component.goods.page.home.BannerListModelFactory;
import lib.component.goods.page.home.BannerListModule;
import lib.component.goods.page.home.bannerlist.BannerListActivity;
import lib.component.goods.page.home.bannerlist.BannerListPresenter;

@DaggerGenerated
public final class DaggerBannerListComponent {
  public static BannerListComponentBuilder builder() {
    return new BannerListComponentBuilder();
  }

  public static final class BannerListComponentImpl implements BannerListComponent {
    public final BannerListComponentImpl self = this;

    public Provider<ServiceManager> appProvider;

    public Provider<BannerListModel> modelProvider;

    public Provider<BannerListContract.Model> contractModelProvider;

    public Provider<BannerListContract.View> viewProvider;

    public Provider<BannerListPresenter> presenterProvider;

    public BannerListComponentImpl(BannerListModule bannerListModuleParam,
        AppComponent appComponentParam) {
      initialize(bannerListModuleParam, appComponentParam);
    }

    public final void initialize(final BannerListModule bannerListModuleParam,
        final AppComponent appComponentParam) {
      // Order matters: each factory keeps the provider field values it receives now, so a field
      // assigned after the line that reads it would hand null to that factory. Only providers are
      // built here; no model, view or presenter exists before the first get().
      this.appProvider = new AppObjectProvider(appComponentParam);
      this.modelProvider = DoubleCheck.provider(BannerListModelFactory.create(appProvider));
      this.contractModelProvider = DoubleCheck.provider(BannerListContractModelFactory.create(bannerListModuleParam, modelProvider));
      this.viewProvider = DoubleCheck.provider(BannerListContractViewFactory.create(bannerListModuleParam));
      this.presenterProvider = DoubleCheck.provider(BannerListPresenterFactory.create(contractModelProvider, viewProvider));
    }

    @CanIgnoreReturnValue
    public final BannerListActivity injectBannerListActivity(BannerListActivity instance) {
      // The first call builds and caches the presenter, so a second activity injected through this
      // same component gets the same presenter instance.
      BusinessMvpActivity_MembersInjector.injectMPresenter(instance, presenterProvider.get());
      return instance;
    }

    @Override
    public void inject(BannerListActivity activity) {
      injectBannerListActivity(activity);
    }

    public static final class AppObjectProvider implements Provider<ServiceManager> {
      public final AppComponent appComponent;

      public AppObjectProvider(AppComponent appComponentParam) {
        this.appComponent = appComponentParam;
      }

      @Override
      public ServiceManager get() {
        // Uncached, so every get asks the app component again; a null repository manager raises
        // NullPointerException instead of reaching the model.
        return Preconditions.checkNotNullFromComponent(appComponent.getRepositoryManager());
      }
    }
  }

  public static final class BannerListComponentBuilder {
    public BannerListModule module;

    public AppComponent appComponent;

    public BannerListComponentBuilder() {
    }

    public BannerListComponentBuilder bannerListModule(BannerListModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public BannerListComponentBuilder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public BannerListComponent build() {
      // If a setter was never called, build throws IllegalStateException here; a null passed to a
      // setter already failed in that setter with NullPointerException.
      Preconditions.checkBuilderRequirement(module, BannerListModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new BannerListComponentImpl(module, appComponent);
    }
  }
}
