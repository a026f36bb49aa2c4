/*
 * Creates the dependencies for a single flash coupons item fragment and sets its presenter. A
 * FlashCouponsItemModule and an AppComponent go into the builder, and build passes them to the
 * component, which links its providers once in initialize. The app component supplies the
 * repository manager for the model, the module wraps that model as the contract model and
 * separately provides the view, and the presenter factory combines the two. Because the providers
 * cache, separate fragments that need separate presenters need separate components.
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
import lib.component.goods.FlashCouponsItemComponent;
import lib.component.goods.page.home.FlashCouponsItemContract;
import lib.component.goods.page.home.FlashCouponsItemContractModelFactory;
import lib.component.goods.page.home.FlashCouponsItemContractViewFactory;
import lib.component.goods.page.home.FlashCouponsItemModel;
import lib.component.goods.page.home.FlashCouponsItemModelFactory;
import lib.component.goods.page.home.FlashCouponsItemModule;
import lib.component.goods.page.home.coupon.FlashCouponsItemFragment;
import lib.component.goods.page.home.coupon.FlashCouponsItemPresenter;
import lib.component.goods.page.home.coupon.FlashCouponsItemPresenterFactory;

@DaggerGenerated
public final class DaggerFlashCouponsItemComponent {
  public static FlashCouponsItemComponentBuilder builder() {
    return new FlashCouponsItemComponentBuilder();
  }

  /**
   * Holds one provider per dependency; the four cached ones make each lookup after the first
   * return the same object for the life of this instance.
   */
  public static final class FlashCouponsItemComponentImpl implements FlashCouponsItemComponent {
    public final FlashCouponsItemComponentImpl self = this;

    public Provider<ServiceManager> appProvider;

    public Provider<FlashCouponsItemModel> modelProvider;

    public Provider<FlashCouponsItemContract.Model> contractModelProvider;

    public Provider<FlashCouponsItemContract.View> viewProvider;

    public Provider<FlashCouponsItemPresenter> presenterProvider;

    public FlashCouponsItemComponentImpl(FlashCouponsItemModule flashCouponsItemModuleParam,
        AppComponent appComponentParam) {
      initialize(flashCouponsItemModuleParam, appComponentParam);
    }

    public final void initialize(final FlashCouponsItemModule flashCouponsItemModuleParam,
        final AppComponent appComponentParam) {
      // The assignment order is required: each factory is handed whatever the earlier fields hold
      // right now, and a field not yet assigned would be passed as null.
      this.appProvider = new AppObjectProvider(appComponentParam);
      this.modelProvider = DoubleCheck.provider(FlashCouponsItemModelFactory.create(appProvider));
      this.contractModelProvider = DoubleCheck.provider(FlashCouponsItemContractModelFactory.create(flashCouponsItemModuleParam, modelProvider));
      this.viewProvider = DoubleCheck.provider(FlashCouponsItemContractViewFactory.create(flashCouponsItemModuleParam));
      this.presenterProvider = DoubleCheck.provider(FlashCouponsItemPresenterFactory.create(contractModelProvider, viewProvider));
    }

    @CanIgnoreReturnValue
    public final FlashCouponsItemFragment injectFlashCouponsItemFragment(FlashCouponsItemFragment instance) {
      // The first get() creates the presenter and caches it; later injections through this
      // component receive that same object.
      BusinessMvpFragment_MembersInjector.injectMPresenter(instance, presenterProvider.get());
      return instance;
    }

    @Override
    public void inject(FlashCouponsItemFragment fragment) {
      injectFlashCouponsItemFragment(fragment);
    }

    public static final class AppObjectProvider implements Provider<ServiceManager> {
      public final AppComponent appComponent;

      public AppObjectProvider(AppComponent appComponentParam) {
        this.appComponent = appComponentParam;
      }

      @Override
      public ServiceManager get() {
        // Called anew on each get since nothing caches it; if the app component returns null,
        // NullPointerException is thrown here.
        return Preconditions.checkNotNullFromComponent(appComponent.getRepositoryManager());
      }
    }
  }

  public static final class FlashCouponsItemComponentBuilder {
    public FlashCouponsItemModule module;

    public AppComponent appComponent;

    public FlashCouponsItemComponentBuilder() {
    }

    /**
     * Null is refused immediately with NullPointerException; a second call overwrites the first
     * module.
     */
    public FlashCouponsItemComponentBuilder flashCouponsItemModule(FlashCouponsItemModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public FlashCouponsItemComponentBuilder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public FlashCouponsItemComponent build() {
      // Fails with IllegalStateException if either setter was skipped; otherwise each call yields
      // a new component whose caches start empty.
      Preconditions.checkBuilderRequirement(module, FlashCouponsItemModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new FlashCouponsItemComponentImpl(module, appComponent);
    }
  }
}
