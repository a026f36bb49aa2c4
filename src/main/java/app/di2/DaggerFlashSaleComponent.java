/*
 * Produces the flash sale fragment's presenter and injects it into a FlashSaleFragment. The
 * builder takes a FlashSaleModule and an AppComponent; build refuses to proceed without both, then
 * creates a component that links its providers once. The model draws on the app component's
 * repository manager, the module adapts it into the contract model and also yields the view, and
 * these two feed the presenter. Cached providers mean one presenter for each component instance.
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
import lib.component.goods.FlashSaleComponent;
import lib.component.goods.page.pangu.FlashSaleContract;
import lib.component.goods.page.pangu.FlashSaleContractModelFactory;
import lib.component.goods.page.pangu.FlashSaleContractViewFactory;
import lib.component.goods.page.pangu.FlashSaleFragment;
import lib.component.goods.page.pangu.FlashSaleModel;
import lib.component.goods.page.pangu.FlashSaleModelFactory;
import lib.component.goods.page.pangu.FlashSaleModule;
import lib.component.goods.page.pangu.FlashSalePresenter;
import lib.component.goods.page.pangu.FlashSalePresenterFactory;

@DaggerGenerated
public final class DaggerFlashSaleComponent {
  public static FlashSaleComponentBuilder builder() {
    return new FlashSaleComponentBuilder();
  }

  public static final class FlashSaleComponentImpl implements FlashSaleComponent {
    public final FlashSaleComponentImpl self = this;

    /**
     * The only uncached provider, so a fresh lookup on the app component happens on each get.
     */
    public Provider<ServiceManager> appProvider;

    public Provider<FlashSaleModel> modelProvider;

    public Provider<FlashSaleContract.Model> contractModelProvider;

    public Provider<FlashSaleContract.View> viewProvider;

    public Provider<FlashSalePresenter> presenterProvider;

    public FlashSaleComponentImpl(FlashSaleModule flashSaleModuleParam,
        AppComponent appComponentParam) {
      initialize(flashSaleModuleParam, appComponentParam);
    }

    public final void initialize(final FlashSaleModule flashSaleModuleParam,
        final AppComponent appComponentParam) {
      // Each line depends on fields assigned above it, since the factories capture provider
      // references at creation; reordering would pass null into a factory.
      this.appProvider = new AppObjectProvider(appComponentParam);
      this.modelProvider = DoubleCheck.provider(FlashSaleModelFactory.create(appProvider));
      this.contractModelProvider = DoubleCheck.provider(FlashSaleContractModelFactory.create(flashSaleModuleParam, modelProvider));
      this.viewProvider = DoubleCheck.provider(FlashSaleContractViewFactory.create(flashSaleModuleParam));
      this.presenterProvider = DoubleCheck.provider(FlashSalePresenterFactory.create(contractModelProvider, viewProvider));
    }

    @CanIgnoreReturnValue
    public final FlashSaleFragment injectFlashSaleFragment(FlashSaleFragment instance) {
      // Nothing is constructed until this get(); from then on this component reuses the cached
      // presenter.
      BusinessMvpFragment_MembersInjector.injectMPresenter(instance, presenterProvider.get());
      return instance;
    }

    @Override
    public void inject(FlashSaleFragment fragment) {
      injectFlashSaleFragment(fragment);
    }

    public static final class AppObjectProvider implements Provider<ServiceManager> {
      public final AppComponent appComponent;

      public AppObjectProvider(AppComponent appComponentParam) {
        this.appComponent = appComponentParam;
      }

      @Override
      public ServiceManager get() {
        // A null repository manager from the app component is turned into a NullPointerException
        // here rather than being handed to the model.
        return Preconditions.checkNotNullFromComponent(appComponent.getRepositoryManager());
      }
    }
  }

  public static final class FlashSaleComponentBuilder {
    public FlashSaleModule module;

    public AppComponent appComponent;

    public FlashSaleComponentBuilder() {
    }

    public FlashSaleComponentBuilder flashSaleModule(FlashSaleModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public FlashSaleComponentBuilder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public FlashSaleComponent build() {
      // A missing module or app component causes IllegalStateException; nulls were already
      // rejected by the setters.
      Preconditions.checkBuilderRequirement(module, FlashSaleModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new FlashSaleComponentImpl(module, appComponent);
    }
  }
}
