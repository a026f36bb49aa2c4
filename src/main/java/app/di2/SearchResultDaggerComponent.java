/*
 * Supplies the search result activity with its presenter. SearchResultBuilder gathers the search
 * result module and the app component, and build() checks both before creating
 * SearchResultComponentImpl. Its initialize step chains providers once: the repository manager
 * feeds a model made by SearchResultApiServiceFactory. That model and the module feed the contract
 * model, the module feeds the view, and both bindings feed the presenter. inject() fetches the
 * presenter through the activity members injector.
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
import lib.component.goods.SearchResultComponent;
import lib.component.goods.page.search.SearchResultContract;
import lib.component.goods.page.search.SearchResultModel;
import lib.component.goods.page.search.SearchResultModelFactory;
import lib.component.goods.page.search.SearchResultModule;
import lib.component.goods.page.search.SearchResultViewFactory;
import lib.component.goods.page.search.result.SearchResultActivity;
import lib.component.goods.page.search.result.SearchResultPresenter;
import searchmodel.SearchResultApiServiceFactory;
import searchresult.SearchResultPresenterFactory;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SearchResultDaggerComponent {
  public static SearchResultBuilder builder() {
    return new SearchResultBuilder();
  }

  // Except for apiService, each binding is cached per component, so every inject call on one
  // component receives the same presenter instance.
  public static final class SearchResultComponentImpl implements SearchResultComponent {
    public final SearchResultComponentImpl self = this;

    public Provider<SearchResultModel> model;

    public Provider<SearchResultPresenter> presenter;

    public Provider<SearchResultContract.Model> modelBinding;

    public Provider<SearchResultContract.View> viewBinding;

    public Provider<ServiceManager> apiService;

    public SearchResultComponentImpl(SearchResultModule searchResultModuleParam,
        AppComponent appComponentParam) {

      initialize(searchResultModuleParam, appComponentParam);

    }

    /**
     * Each factory captures the provider it is handed, so the steps run from apiService up to
     * presenter; moving a step earlier would capture a field that is still null.
     */
    @SuppressWarnings("unchecked")
    public final void initialize(final SearchResultModule searchResultModuleParam,
        final AppComponent appComponentParam) {
          this.apiService = new SearchResultComponentImpl.SearchResultApiProvider(appComponentParam);
          // SearchResultApiServiceFactory, not SearchResultModelFactory, supplies this cached
          // model; the latter builds the contract model below.
          this.model = DoubleCheck.provider((Provider) (Provider) SearchResultApiServiceFactory.create(
            apiService
          ));

          this.modelBinding = DoubleCheck.provider(
              (Provider) SearchResultModelFactory.create(
                searchResultModuleParam,
                      model
              ));

          // Built from the module alone, independent of apiService and the model.
          this.viewBinding = DoubleCheck.provider(
              (Provider) SearchResultViewFactory.create(
                 searchResultModuleParam
              ));

         this.presenter = DoubleCheck.provider(
            (Provider) SearchResultPresenterFactory.create(
                 modelBinding,
                 viewBinding
            ));

    }

    @CanIgnoreReturnValue
    public final SearchResultActivity injectSearchResultActivity(SearchResultActivity instance) {
      // The first call here creates model, contract model, view and presenter in turn; a failure
      // from the app component appears at this point.
      BusinessMvpActivity_MembersInjector.injectMPresenter(instance, presenter.get());
      return instance;
    }

    @Override
    public void inject(SearchResultActivity activity) {
      // Fills the activity in place; the returned reference from the helper is dropped.
      injectSearchResultActivity(activity);
    }

    // Supplies the repository manager held by the app component.
    public static final class SearchResultApiProvider implements Provider<ServiceManager> {
      public final AppComponent appComponent;

      public SearchResultApiProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public ServiceManager get() {
        // Throws NullPointerException if the app component returns a null repository manager.
        return Preconditions.checkNotNullFromComponent(appComponent.getRepositoryManager());
      }
    }
  }

  // Both inputs must be set before build(); order does not matter and a repeated setter call
  // overwrites the value.
  public static final class SearchResultBuilder {
    public SearchResultModule searchResultModule;

    public AppComponent appComponent;

    public SearchResultBuilder() {
    }

    public SearchResultBuilder searchResultModule(SearchResultModule searchResultModule) {
      // A null argument fails here at once with NullPointerException.
      this.searchResultModule = Preconditions.checkNotNull(searchResultModule);
      return this;
    }

    public SearchResultBuilder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public SearchResultComponent build() {
      // An unset input makes build() throw IllegalStateException naming the missing class; every
      // successful call returns a new component with separate cached instances.
      Preconditions.checkBuilderRequirement(searchResultModule, SearchResultModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new SearchResultComponentImpl(searchResultModule, appComponent);
    }
  }
}
