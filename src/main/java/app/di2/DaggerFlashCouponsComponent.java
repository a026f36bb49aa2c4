/*
 * Assembles the flash coupons screen and injects its presenter into a FlashCouponsActivity. Setup
 * runs in a fixed sequence: the builder receives a FlashCouponsModule and an AppComponent, build
 * validates them, and the component's constructor wires a chain of providers. That chain runs from
 * the app component's repository manager to the model, through the module to the contract model,
 * and alongside the module's view into the presenter. Apart from the app provider, every provider
 * caches its first result, so the component shares one model, view and presenter.
 */
package app.di2;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import app.di.AppComponent;
import app.inject.ServiceManager;
import lib.base.business.base.BusinessMvpActivity_MembersInjector;
import lib.component.goods.FlashCouponsComponent;
import lib.component.goods.page.home.FlashCouponsContract;
import lib.component.goods.page.home.FlashCouponsContractModelFactory;
import lib.component.goods.page.home.FlashCouponsContractViewFactory;
import lib.component.goods.page.home.FlashCouponsModel;
import lib.component.goods.page.home.FlashCouponsModelFactory;
import lib.component.goods.page.home.FlashCouponsModule;
import lib.component.goods.page.home.coupon.FlashCouponsActivity;
import lib.component.goods.page.home.coupon.FlashCouponsPresenter;
import lib.component.goods.page.home.coupon.FlashCouponsPresenterFactory;

@DaggerGenerated
public final class DaggerFlashCouponsComponent {
  /**
   * Entry point for callers; both the module and the app component must be set on the returned
   * builder before build is called.
   */
  public static FlashCouponsComponentBuilder builder() {
    return new FlashCouponsComponentBuilder();
  }

  public static final class FlashCouponsComponentImpl implements FlashCouponsComponent {
    public final FlashCouponsComponentImpl self = this;

    public Provider<ServiceManager> appProvider;

    public Provider<FlashCouponsModel> modelProvider;

    public Provider<FlashCouponsContract.Model> contractModelProvider;

    public Provider<FlashCouponsContract.View> viewProvider;

    public Provider<FlashCouponsPresenter> presenterProvider;

    public FlashCouponsComponentImpl(FlashCouponsModule flashCouponsModuleParam,
        AppComponent appComponentParam) {
      initialize(flashCouponsModuleParam, appComponentParam);
    }

    public final void initialize(final FlashCouponsModule flashCouponsModuleParam,
        final AppComponent appComponentParam) {
      // Each create call captures the fields assigned on the lines above it, so moving a line
      // earlier would give its factory a null provider. Nothing but providers is created at this
      // point.
      this.appProvider = new AppObjectProvider(appComponentParam);
      this.modelProvider = DoubleCheck.provider(FlashCouponsModelFactory.create(appProvider));
      this.contractModelProvider = DoubleCheck.provider(FlashCouponsContractModelFactory.create(flashCouponsModuleParam, modelProvider));
      this.viewProvider = DoubleCheck.provider(FlashCouponsContractViewFactory.create(flashCouponsModuleParam));
      this.presenterProvider = DoubleCheck.provider(FlashCouponsPresenterFactory.create(contractModelProvider, viewProvider));
    }

    @CanIgnoreReturnValue
    public final FlashCouponsActivity injectFlashCouponsActivity(FlashCouponsActivity instance) {
      // The presenter is built lazily on this first get and then reused, so every activity
      // injected through one component shares it.
      BusinessMvpActivity_MembersInjector.injectMPresenter(instance, presenterProvider.get());
      return instance;
    }

    @Override
    public void inject(FlashCouponsActivity activity) {
      injectFlashCouponsActivity(activity);
    }

    public static final class AppObjectProvider implements Provider<ServiceManager> {
      public final AppComponent appComponent;

      public AppObjectProvider(AppComponent appComponentParam) {
        this.appComponent = appComponentParam;
      }

      @Override
      public ServiceManager get() {
        // This get has no cache and queries the app component each time; a null result stops with
        // NullPointerException.
        return Preconditions.checkNotNullFromComponent(appComponent.getRepositoryManager());
      }
    }
  }

  public static final class FlashCouponsComponentBuilder {
    public FlashCouponsModule module;

    public AppComponent appComponent;

    public FlashCouponsComponentBuilder() {
    }

    public FlashCouponsComponentBuilder flashCouponsModule(FlashCouponsModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public FlashCouponsComponentBuilder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public FlashCouponsComponent build() {
      Preconditions.checkBuilderRequirement(module, FlashCouponsModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      // Reached only when both fields are non-null; the new component wires its providers in its
      // constructor but creates no screen objects yet.
      return new FlashCouponsComponentImpl(module, appComponent);
    }
  }
}
