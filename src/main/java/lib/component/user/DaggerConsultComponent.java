/*
 * Wires the user consult screen. The builder takes a ConsultModule and an AppComponent, and build
 * verifies that both were set. The component then prepares a chain of providers running from the
 * AppComponent's repository manager through the concrete consult model and the contract Model and
 * View to the presenter. inject places that presenter into a UserConsultActivity. Apart from the
 * repository provider, each provider is DoubleCheck-cached, so each object exists once per
 * component.
 */
package lib.component.user;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import consult.ConsultPresenter_Factory;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import app.di.AppComponent;

import javax.inject.Provider;

import lib.base.business.base.BusinessMvpActivity_MembersInjector;
import lib.component.user.page.ConsultContract;
import lib.component.user.page.ConsultModel;
import lib.component.user.page.ConsultModelFactory;
import lib.component.user.page.ConsultModule;
import lib.component.user.page.ConsultViewFactory;
import lib.component.user.page.faq.service.UserConsultActivity;
import lib.component.user.page.faq.service.UserConsultPresenter;

import models.ConsultModel_Factory;

import app.inject.ServiceManager;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerConsultComponent {
  public static ConsultComponentBuilder builder() {
    return new ConsultComponentBuilder();
  }

  public static final class ConsultComponentBuilder {
    public ConsultModule consultModule;

    public AppComponent appComponent;

    public ConsultComponentBuilder() {
    }

    public ConsultComponentBuilder consultModule(ConsultModule consultModule) {
      // Rejects null right away, so the field is either unset or non-null.
      this.consultModule = Preconditions.checkNotNull(consultModule);
      return this;
    }

    public ConsultComponentBuilder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public ConsultComponent build() {
      // Throws for any field still unset after the setters, before any wiring starts.
      Preconditions.checkBuilderRequirement(consultModule, ConsultModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new ConsultComponentImpl(consultModule, appComponent);
    }
  }

  public static final class ConsultComponentImpl implements ConsultComponent {
    public final ConsultComponentImpl component = this;

    public Provider<ServiceManager> serviceProvider;

    public Provider<ConsultModel> consultModelProvider;

    public Provider<ConsultContract.Model> consultModelProvider2;

    public Provider<ConsultContract.View> viewProvider;

    /**
     * Cached by DoubleCheck, so every activity injected by this component shares one presenter.
     */
    public Provider<UserConsultPresenter> presenterProvider;

    public ConsultComponentImpl(ConsultModule consultModule, AppComponent appComponentParam) {

      initialize(consultModule, appComponentParam);

    }

    /**
     * This order is required because each create reads providers assigned on the lines before it;
     * reordering would hand a null into a factory.
     */
    public final void initialize(final ConsultModule consultModule, final AppComponent appComponent) {
      this.serviceProvider = new ConsultServiceProvider(appComponent);
      this.consultModelProvider = DoubleCheck.provider(ConsultModel_Factory.create(serviceProvider));
      // The contract Model is whatever the module's provide method returns when given the concrete
      // model from the line above.
      this.consultModelProvider2 = DoubleCheck.provider(ConsultModelFactory.create(consultModule, consultModelProvider));
      this.viewProvider = DoubleCheck.provider(ConsultViewFactory.create(consultModule));
      this.presenterProvider = DoubleCheck.provider(ConsultPresenter_Factory.create(consultModelProvider2, viewProvider));
    }

    @Override
    public void inject(UserConsultActivity activity) {
      injectUserConsultActivity(activity);
    }

    @CanIgnoreReturnValue
    public final UserConsultActivity injectUserConsultActivity(UserConsultActivity instance) {
      // Writes the presenter into the activity's mPresenter; the first call here is what triggers
      // creation of the presenter.
      BusinessMvpActivity_MembersInjector.injectMPresenter(instance, presenterProvider.get());
      return instance;
    }

    public static final class ConsultServiceProvider implements Provider<ServiceManager> {
      public final AppComponent appComponent;

      public ConsultServiceProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public ServiceManager get() {
        // Asked anew on each get because this provider is not cached; a null result throws.
        return Preconditions.checkNotNullFromComponent(appComponent.getRepositoryManager());
      }
    }
  }
}
