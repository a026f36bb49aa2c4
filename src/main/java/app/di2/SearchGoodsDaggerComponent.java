/*
 * Wires the search goods activity's presenter and injects it, using the same shape as the fragment
 * components but targeting an activity. The caller obtains a SearchGoodsBuilder, sets the search
 * goods module and the app component, and calls build(), which constructs
 * SearchGoodsComponentImpl. Its initialize step links providers once: the repository manager feeds
 * a model from SearchGoodsApiServiceFactory, which with the module feeds the contract model. The
 * module alone feeds the view, and both contract bindings feed the presenter.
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
import lib.component.goods.SearchGoodsComponent;
import lib.component.goods.page.search.SearchGoodsContract;
import lib.component.goods.page.search.SearchGoodsModel;
import lib.component.goods.page.search.SearchGoodsModelFactory;
import lib.component.goods.page.search.SearchGoodsModule;
import lib.component.goods.page.search.SearchGoodsViewFactory;
import lib.component.goods.page.search.search.SearchGoodsActivity;
import lib.component.goods.page.search.search.SearchGoodsPresenter;
import searchgoods.SearchGoodsPresenterFactory;
import searchmodel.SearchGoodsApiServiceFactory;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SearchGoodsDaggerComponent {
  public static SearchGoodsBuilder builder() {
    return new SearchGoodsBuilder();
  }

  // Memoized providers make model, contract model, view and presenter single instances per
  // component; re-injecting an activity with the same component hands it the presenter it already
  // made.
  public static final class SearchGoodsComponentImpl implements SearchGoodsComponent {
    public final SearchGoodsComponentImpl self = this;

    public Provider<SearchGoodsModel> model;

    public Provider<SearchGoodsPresenter> presenter;

    public Provider<SearchGoodsContract.Model> modelBinding;

    public Provider<SearchGoodsContract.View> viewBinding;

    /**
     * The only provider not wrapped by DoubleCheck; each get() queries the app component again.
     */
    public Provider<ServiceManager> apiService;

    public SearchGoodsComponentImpl(SearchGoodsModule searchGoodsModuleParam,
        AppComponent appComponentParam) {

      initialize(searchGoodsModuleParam, appComponentParam);

    }

    /**
     * Factories hold on to the provider objects they are given, so fields must be filled in
     * dependency order; building presenter before viewBinding would pass it null.
     */
    @SuppressWarnings("unchecked")
    public final void initialize(final SearchGoodsModule searchGoodsModuleParam,
        final AppComponent appComponentParam) {
          this.apiService = new SearchGoodsComponentImpl.SearchGoodsApiProvider(appComponentParam);
          // The model comes from SearchGoodsApiServiceFactory, while SearchGoodsModelFactory
          // produces the contract model below.
          this.model = DoubleCheck.provider((Provider) (Provider) SearchGoodsApiServiceFactory.create(
            apiService
          ));

          this.modelBinding = DoubleCheck.provider(
              (Provider) SearchGoodsModelFactory.create(
                searchGoodsModuleParam,
                      model
              ));

          this.viewBinding = DoubleCheck.provider(
              (Provider) SearchGoodsViewFactory.create(
                 searchGoodsModuleParam
              ));

         this.presenter = DoubleCheck.provider(
            (Provider) SearchGoodsPresenterFactory.create(
                 modelBinding,
                 viewBinding
            ));

    }

    @CanIgnoreReturnValue
    public final SearchGoodsActivity injectSearchGoodsActivity(SearchGoodsActivity instance) {
      // Uses the activity members injector rather than the fragment one; the first call creates
      // the whole chain of objects.
      BusinessMvpActivity_MembersInjector.injectMPresenter(instance, presenter.get());
      return instance;
    }

    @Override
    public void inject(SearchGoodsActivity activity) {
      // The component works only through this method; the activity is filled in place and nothing
      // is returned.
      injectSearchGoodsActivity(activity);
    }

    // Supplies the repository manager held by the app component.
    public static final class SearchGoodsApiProvider implements Provider<ServiceManager> {
      public final AppComponent appComponent;

      public SearchGoodsApiProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public ServiceManager get() {
        // A null from the app component becomes a NullPointerException here, at first use, not
        // during build().
        return Preconditions.checkNotNullFromComponent(appComponent.getRepositoryManager());
      }
    }
  }

  // Setter order is free; calling a setter again replaces the earlier value.
  public static final class SearchGoodsBuilder {
    public SearchGoodsModule searchGoodsModule;

    public AppComponent appComponent;

    public SearchGoodsBuilder() {
    }

    public SearchGoodsBuilder searchGoodsModule(SearchGoodsModule searchGoodsModule) {
      // Null is rejected immediately with NullPointerException.
      this.searchGoodsModule = Preconditions.checkNotNull(searchGoodsModule);
      return this;
    }

    public SearchGoodsBuilder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public SearchGoodsComponent build() {
      // build() throws IllegalStateException naming whichever input is unset; each call creates a
      // separate component with its own instances.
      Preconditions.checkBuilderRequirement(searchGoodsModule, SearchGoodsModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new SearchGoodsComponentImpl(searchGoodsModule, appComponent);
    }
  }
}
