/*
 * Assembles the dependencies of the user check-in screen and injects its presenter into
 * UserCheckinActivity. A CheckinModule and an AppComponent must both be given to the builder
 * before build creates the component. Its initialize then links the repository manager, the
 * concrete check-in model, the contract Model, the contract View and finally the presenter that
 * takes the last two. Every link after the repository one is DoubleCheck-wrapped, giving one
 * shared instance of each per component.
 */
package lib.component.user;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import checkin.CheckinPresenter_Factory;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import app.di.AppComponent;

import javax.inject.Provider;

import lib.base.business.base.BusinessMvpActivity_MembersInjector;
import lib.component.user.page.CheckinContract;
import lib.component.user.page.CheckinModel;
import lib.component.user.page.CheckinModelFactory;
import lib.component.user.page.CheckinModule;
import lib.component.user.page.CheckinViewFactory;
import lib.component.user.page.checkin.UserCheckinActivity;
import lib.component.user.page.checkin.UserCheckinPresenter;

import models.CheckinModel_Factory;

import app.inject.ServiceManager;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerCheckinComponent {
  public static CheckinComponentBuilder builder() {
    return new CheckinComponentBuilder();
  }

  public static final class CheckinComponentBuilder {
    public CheckinModule checkinModule;

    public AppComponent appComponent;

    public CheckinComponentBuilder() {
    }

    public CheckinComponentBuilder checkinModule(CheckinModule checkinModule) {
      // Passing null here throws at once instead of deferring the failure to build.
      this.checkinModule = Preconditions.checkNotNull(checkinModule);
      return this;
    }

    public CheckinComponentBuilder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public CheckinComponent build() {
      // Each requirement check throws if its builder field is still null, so both setters must be
      // called.
      Preconditions.checkBuilderRequirement(checkinModule, CheckinModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new CheckinComponentImpl(checkinModule, appComponent);
    }
  }

  public static final class CheckinComponentImpl implements CheckinComponent {
    public final CheckinComponentImpl component = this;

    /**
     * Left unwrapped, this provider fetches the repository manager from the AppComponent on every
     * get.
     */
    public Provider<ServiceManager> serviceProvider;

    public Provider<CheckinModel> checkinModelProvider;

    public Provider<CheckinContract.Model> checkinModelProvider2;

    public Provider<CheckinContract.View> viewProvider;

    public Provider<UserCheckinPresenter> presenterProvider;

    public CheckinComponentImpl(CheckinModule checkinModule, AppComponent appComponentParam) {

      initialize(checkinModule, appComponentParam);

    }

    /**
     * Providers must be assigned in this sequence because each create reads fields set on earlier
     * lines; a swapped line would capture null.
     */
    public final void initialize(final CheckinModule checkinModule, final AppComponent appComponent) {
      this.serviceProvider = new CheckinServiceProvider(appComponent);
      this.checkinModelProvider = DoubleCheck.provider(CheckinModel_Factory.create(serviceProvider));
      this.checkinModelProvider2 = DoubleCheck.provider(CheckinModelFactory.create(checkinModule, checkinModelProvider));
      this.viewProvider = DoubleCheck.provider(CheckinViewFactory.create(checkinModule));
      // The presenter is created on its first get, by which time the contract Model and View
      // providers above are in place.
      this.presenterProvider = DoubleCheck.provider(CheckinPresenter_Factory.create(checkinModelProvider2, viewProvider));
    }

    @Override
    public void inject(UserCheckinActivity activity) {
      injectUserCheckinActivity(activity);
    }

    @CanIgnoreReturnValue
    public final UserCheckinActivity injectUserCheckinActivity(UserCheckinActivity instance) {
      // Only the presenter is injected. Because of the DoubleCheck cache, repeated injection
      // through this component reuses one presenter.
      BusinessMvpActivity_MembersInjector.injectMPresenter(instance, presenterProvider.get());
      return instance;
    }

    public static final class CheckinServiceProvider implements Provider<ServiceManager> {
      public final AppComponent appComponent;

      public CheckinServiceProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public ServiceManager get() {
        // A null repository manager from the AppComponent raises an exception here rather than
        // being passed on to the model.
        return Preconditions.checkNotNullFromComponent(appComponent.getRepositoryManager());
      }
    }
  }
}
