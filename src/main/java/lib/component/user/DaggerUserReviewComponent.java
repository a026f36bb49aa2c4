/*
 * Assembles what UserOrderReviewActivity needs: UserReviewComponentBuilder takes a
 * UserOrderReviewModule and an AppComponent, and UserReviewComponentImpl links providers from the
 * AppComponent's ServiceManager through the order-review model and the module's contract-typed
 * model and view to the presenter. inject gives the presenter to the activity base-class injector.
 * Every link after the ServiceManager wrapper is DoubleCheck-cached, so one component creates at
 * most one of each.
 */
package lib.component.user;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import app.di.AppComponent;
import app.inject.ServiceManager;
import lib.base.business.base.BusinessMvpActivity_MembersInjector;
import lib.component.user.page.UserOrderReviewContract;
import lib.component.user.page.UserOrderReviewModel;
import lib.component.user.page.UserOrderReviewModelFactory;
import lib.component.user.page.UserOrderReviewModule;
import lib.component.user.page.UserOrderReviewViewFactory;
import lib.component.user.page.order.review.UserOrderReviewActivity;
import lib.component.user.page.order.review.UserOrderReviewPresenter;

import model.UserOrderReviewModel_Factory;
import review.UserOrderReviewPresenter_Factory;

@DaggerGenerated
public final class DaggerUserReviewComponent {
  /**
   * A new builder per call; both required values start out null.
   */
  public static UserReviewComponentBuilder builder() {
    return new UserReviewComponentBuilder();
  }

  /**
   * 值管理构造器。
   **/
  public static final class UserReviewComponentBuilder {
    public UserOrderReviewModule module;

    public AppComponent appComponent;

    public UserReviewComponentBuilder() {
    }

    /**
     * Null throws NullPointerException immediately; the setter returns the builder for chaining.
     */
    public UserReviewComponentBuilder userOrderReviewModule(UserOrderReviewModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public UserReviewComponentBuilder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    /**
     * Requires both setters to have been called; otherwise IllegalStateException names the missing
     * class and no component is built.
     */
    public UserReviewComponent build() {
      Preconditions.checkBuilderRequirement(module, UserOrderReviewModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new UserReviewComponentImpl(module, appComponent);
    }
  }

  /**
   * 注解式容器实现。
   **/
  public static final class UserReviewComponentImpl implements UserReviewComponent {
    public final UserReviewComponentImpl userReviewComponentImpl = this;

    public Provider<ServiceManager> appProvider;

    public Provider<UserOrderReviewModel> modelProvider;

    public Provider<UserOrderReviewContract.Model> bindModelProvider;

    public Provider<UserOrderReviewContract.View> bindViewProvider;

    public Provider<UserOrderReviewPresenter> userOrderReviewPresenterProvider;

    public UserReviewComponentImpl(UserOrderReviewModule module, AppComponent appComponent) {

      initialize(module, appComponent);

    }

    @SuppressWarnings("unchecked")
    public final void initialize(final UserOrderReviewModule module, final AppComponent appComponent) {
      // Sequence is required: each factory below captures the provider fields already assigned,
      // and an unassigned one would still be null.
      this.appProvider = new UserReviewAppProvider(appComponent);
      // The model is created on first get and then reused for the rest of this component's life.
      this.modelProvider = DoubleCheck.provider(UserOrderReviewModel_Factory.create(appProvider));
      this.bindModelProvider =
          DoubleCheck.provider(UserOrderReviewModelFactory.create(module, modelProvider));
      // Depends only on the module, so it could run anywhere before the presenter line.
      this.bindViewProvider = DoubleCheck.provider(UserOrderReviewViewFactory.create(module));
      this.userOrderReviewPresenterProvider =
          DoubleCheck
              .provider(UserOrderReviewPresenter_Factory.create(bindModelProvider, bindViewProvider));
    }

    @Override
    public void inject(UserOrderReviewActivity fragment) {
      injectUserOrderReviewActivity(fragment);
    }

    @CanIgnoreReturnValue
    public final UserOrderReviewActivity injectUserOrderReviewActivity(
        UserOrderReviewActivity instance) {
      // The first call creates the presenter; later injects through this component reuse that one
      // instance.
      BusinessMvpActivity_MembersInjector
          .injectMPresenter(instance, userOrderReviewPresenterProvider.get());
      return instance;
    }

    public static final class UserReviewAppProvider implements Provider<ServiceManager> {
      public final AppComponent appComponent;

      public UserReviewAppProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public ServiceManager get() {
        // Asked afresh on each get; a null ServiceManager throws NullPointerException.
        return Preconditions.checkNotNullFromComponent(appComponent.getRepositoryManager());
      }
    }
  }
}
