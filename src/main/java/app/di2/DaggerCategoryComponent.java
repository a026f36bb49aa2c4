/*
 * Builds the object graph behind the category fragment and delivers its presenter through inject.
 * The builder collects a CategoryModule and the app-wide AppComponent, and build turns them into a
 * CategoryComponentImpl. Data flows from the app component's repository manager into the model
 * made by CategoryModelProviderFactory, then through CategoryModelFactory, together with the
 * module, into the contract model. The module alone yields the view, and the presenter takes both.
 * Each component instance keeps its own cached copies.
 */
package app.di2;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import categorymodel.CategoryModelProviderFactory;
import categorypresenter.CategoryPresenterFactory;
import app.di.AppComponent;
import app.inject.ServiceManager;
import lib.base.business.base.BusinessMvpFragment_MembersInjector;
import lib.component.goods.CategoryComponent;
import lib.component.goods.page.search.CategoryContract;
import lib.component.goods.page.search.CategoryModel;
import lib.component.goods.page.search.CategoryModelFactory;
import lib.component.goods.page.search.CategoryModule;
import lib.component.goods.page.search.CategoryViewFactory;
import lib.component.goods.page.search.category.CategoryFragment;
import lib.component.goods.page.search.category.CategoryPresenter;

@DaggerGenerated
public final class DaggerCategoryComponent {
  public static CategoryComponentBuilder builder() {
    return new CategoryComponentBuilder();
  }

  public static final class CategoryComponentImpl implements CategoryComponent {
    public final CategoryComponentImpl self = this;

    public Provider<ServiceManager> appProvider;

    public Provider<CategoryModel> modelProvider;

    public Provider<CategoryContract.Model> contractModelProvider;

    public Provider<CategoryContract.View> viewProvider;

    public Provider<CategoryPresenter> presenterProvider;

    public CategoryComponentImpl(CategoryModule categoryModuleParam,
        AppComponent appComponentParam) {
      initialize(categoryModuleParam, appComponentParam);
    }

    /**
     * These lines must stay in this order because each create call reads provider fields set by
     * the lines above it; the module parameter is used here and not kept as a field.
     */
    public final void initialize(final CategoryModule categoryModuleParam,
        final AppComponent appComponentParam) {
      this.appProvider = new AppObjectProvider(appComponentParam);
      this.modelProvider = DoubleCheck.provider(CategoryModelProviderFactory.create(appProvider));
      this.contractModelProvider = DoubleCheck.provider(CategoryModelFactory.create(categoryModuleParam, modelProvider));
      this.viewProvider = DoubleCheck.provider(CategoryViewFactory.create(categoryModuleParam));
      // DoubleCheck keeps the first presenter it builds, which makes it one per component rather
      // than one per injection.
      this.presenterProvider = DoubleCheck.provider(CategoryPresenterFactory.create(contractModelProvider, viewProvider));
    }

    @CanIgnoreReturnValue
    public final CategoryFragment injectCategoryFragment(CategoryFragment instance) {
      // The presenter is first constructed on this get(), not when the component is built.
      BusinessMvpFragment_MembersInjector.injectMPresenter(instance, presenterProvider.get());
      return instance;
    }

    @Override
    public void inject(CategoryFragment fragment) {
      injectCategoryFragment(fragment);
    }

    public static final class AppObjectProvider implements Provider<ServiceManager> {
      public final AppComponent appComponent;

      public AppObjectProvider(AppComponent appComponentParam) {
        this.appComponent = appComponentParam;
      }

      @Override
      public ServiceManager get() {
        // Runs on each get because this provider has no cache; a null from getRepositoryManager
        // throws NullPointerException.
        return Preconditions.checkNotNullFromComponent(appComponent.getRepositoryManager());
      }
    }
  }

  public static final class CategoryComponentBuilder {
    public CategoryModule module;

    public AppComponent appComponent;

    public CategoryComponentBuilder() {
    }

    /**
     * Rejects null at once with NullPointerException; calling it again replaces the earlier
     * module.
     */
    public CategoryComponentBuilder categoryModule(CategoryModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public CategoryComponentBuilder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    /**
     * Each build makes a fresh component with empty caches, so building twice from one builder
     * gives two separate presenters for two fragments.
     */
    public CategoryComponent build() {
      Preconditions.checkBuilderRequirement(module, CategoryModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new CategoryComponentImpl(module, appComponent);
    }
  }
}
