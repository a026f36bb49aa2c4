/*
 * Sets up the goods detail screen: it builds the presenter and places it into a
 * GoodsDetailActivity. Callers pass a GoodsDetailModule and an AppComponent to the builder; build
 * checks them and constructs the component, whose initialize links the providers. The repository
 * manager from the app component reaches the model, the module converts that model to the contract
 * model and supplies the view, and both go to the presenter factory. Results other than the app
 * lookup are cached, so each component holds one presenter, model and view.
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
import lib.component.goods.GoodsDetailComponent;
import lib.component.goods.page.goodsdetail.GoodsDetailActivity;
import lib.component.goods.page.goodsdetail.GoodsDetailContract;
import lib.component.goods.page.goodsdetail.GoodsDetailContractModelFactory;
import lib.component.goods.page.goodsdetail.GoodsDetailContractViewFactory;
import lib.component.goods.page.goodsdetail.GoodsDetailModel;
import lib.component.goods.page.goodsdetail.GoodsDetailModelFactory;
import lib.component.goods.page.goodsdetail.GoodsDetailModule;
import lib.component.goods.page.goodsdetail.GoodsDetailPresenter;
import lib.component.goods.page.goodsdetail.GoodsDetailPresenterFactory;

@DaggerGenerated
public final class DaggerGoodsDetailComponent {
  /**
   * Returns a new empty builder on each call; nothing is shared between builders.
   */
  public static GoodsDetailComponentBuilder builder() {
    return new GoodsDetailComponentBuilder();
  }

  public static final class GoodsDetailComponentImpl implements GoodsDetailComponent {
    public final GoodsDetailComponentImpl self = this;

    public Provider<ServiceManager> appProvider;

    public Provider<GoodsDetailModel> modelProvider;

    public Provider<GoodsDetailContract.Model> contractModelProvider;

    public Provider<GoodsDetailContract.View> viewProvider;

    public Provider<GoodsDetailPresenter> presenterProvider;

    public GoodsDetailComponentImpl(GoodsDetailModule goodsDetailModuleParam,
        AppComponent appComponentParam) {
      initialize(goodsDetailModuleParam, appComponentParam);
    }

    public final void initialize(final GoodsDetailModule goodsDetailModuleParam,
        final AppComponent appComponentParam) {
      // The order is fixed by data dependency: each create call takes the provider fields already
      // set above, so an earlier placement would capture null.
      this.appProvider = new AppObjectProvider(appComponentParam);
      this.modelProvider = DoubleCheck.provider(GoodsDetailModelFactory.create(appProvider));
      this.contractModelProvider = DoubleCheck.provider(GoodsDetailContractModelFactory.create(goodsDetailModuleParam, modelProvider));
      this.viewProvider = DoubleCheck.provider(GoodsDetailContractViewFactory.create(goodsDetailModuleParam));
      this.presenterProvider = DoubleCheck.provider(GoodsDetailPresenterFactory.create(contractModelProvider, viewProvider));
    }

    @CanIgnoreReturnValue
    public final GoodsDetailActivity injectGoodsDetailActivity(GoodsDetailActivity instance) {
      // The presenter is made on the first get() and then reused, so repeated injections through
      // this component share one instance.
      BusinessMvpActivity_MembersInjector.injectMPresenter(instance, presenterProvider.get());
      return instance;
    }

    @Override
    public void inject(GoodsDetailActivity activity) {
      injectGoodsDetailActivity(activity);
    }

    public static final class AppObjectProvider implements Provider<ServiceManager> {
      public final AppComponent appComponent;

      public AppObjectProvider(AppComponent appComponentParam) {
        this.appComponent = appComponentParam;
      }

      @Override
      public ServiceManager get() {
        // Queried afresh on each get as there is no cache; a null result throws
        // NullPointerException.
        return Preconditions.checkNotNullFromComponent(appComponent.getRepositoryManager());
      }
    }
  }

  public static final class GoodsDetailComponentBuilder {
    public GoodsDetailModule module;

    public AppComponent appComponent;

    public GoodsDetailComponentBuilder() {
    }

    /**
     * Null fails here with NullPointerException; calling this twice keeps only the last module.
     */
    public GoodsDetailComponentBuilder goodsDetailModule(GoodsDetailModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public GoodsDetailComponentBuilder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public GoodsDetailComponent build() {
      // A skipped setter surfaces here as IllegalStateException; each successful build returns an
      // independent component with its own caches.
      Preconditions.checkBuilderRequirement(module, GoodsDetailModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new GoodsDetailComponentImpl(module, appComponent);
    }
  }
}
