/*
 * Builds the dependency graph of the user consult-detail screen and fills
 * UserConsultDetailActivity's presenter. Callers must hand the builder a ConsultDetailModule and
 * an AppComponent; build refuses to continue if either is absent. Inside the component, initialize
 * creates providers in dependency order: the repository manager taken from the AppComponent, then
 * the concrete consult-detail model, the contract Model, the contract View and the presenter. All
 * but the repository provider are DoubleCheck-wrapped, so each of those objects is built once on
 * first use and shared for the component's lifetime.
 */
package lib.component.user;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import consultdetail.ConsultDetailPresenter_Factory;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import app.di.AppComponent;

import javax.inject.Provider;

import lib.base.business.base.BusinessMvpActivity_MembersInjector;
import lib.component.user.page.ConsultDetailContract;
import lib.component.user.page.ConsultDetailModel;
import lib.component.user.page.ConsultDetailModelFactory;
import lib.component.user.page.ConsultDetailModule;
import lib.component.user.page.ConsultDetailViewFactory;
import lib.component.user.page.faq.detail.UserConsultDetailActivity;
import lib.component.user.page.faq.detail.UserConsultDetailPresenter;

import models.ConsultDetailModel_Factory;

import app.inject.ServiceManager;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerConsultDetailComponent {
  public static ConsultDetailComponentBuilder builder() {
    return new ConsultDetailComponentBuilder();
  }

  public static final class ConsultDetailComponentBuilder {
    public ConsultDetailModule consultDetailModule;

    public AppComponent appComponent;

    public ConsultDetailComponentBuilder() {
    }

    public ConsultDetailComponentBuilder consultDetailModule(
        ConsultDetailModule consultDetailModule) {
      // A null module fails here immediately, not later during build.
      this.consultDetailModule = Preconditions.checkNotNull(consultDetailModule);
      return this;
    }

    public ConsultDetailComponentBuilder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public ConsultDetailComponent build() {
      // Both checks throw when a builder field was never set, naming the class that is missing.
      Preconditions.checkBuilderRequirement(consultDetailModule, ConsultDetailModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new ConsultDetailComponentImpl(consultDetailModule, appComponent);
    }
  }

  public static final class ConsultDetailComponentImpl implements ConsultDetailComponent {
    public final ConsultDetailComponentImpl component = this;

    /**
     * Plain provider with no cache, so every get goes back to the AppComponent.
     */
    public Provider<ServiceManager> serviceProvider;

    public Provider<ConsultDetailModel> consultDetailModelProvider;

    public Provider<ConsultDetailContract.Model> consultDetailModelProvider2;

    public Provider<ConsultDetailContract.View> viewProvider;

    /**
     * The one provider the inject method reads; it is DoubleCheck-cached, so all injected
     * activities share its instance.
     */
    public Provider<UserConsultDetailPresenter> presenterProvider;

    public ConsultDetailComponentImpl(ConsultDetailModule consultDetailModule,
        AppComponent appComponentParam) {

      initialize(consultDetailModule, appComponentParam);

    }

    /**
     * Each line reads providers assigned on earlier lines, so the order here is a dependency order
     * and must be kept when adding bindings.
     */
    public final void initialize(final ConsultDetailModule consultDetailModule,
        final AppComponent appComponent) {
      this.serviceProvider = new ConsultDetailServiceProvider(appComponent);
      // The concrete model takes the repository provider, not a repository instance, and
      // DoubleCheck keeps the first model built.
      this.consultDetailModelProvider = DoubleCheck.provider(ConsultDetailModel_Factory.create(serviceProvider));
      this.consultDetailModelProvider2 = DoubleCheck.provider(ConsultDetailModelFactory.create(consultDetailModule, consultDetailModelProvider));
      this.viewProvider = DoubleCheck.provider(ConsultDetailViewFactory.create(consultDetailModule));
      // The presenter factory receives the contract Model and View providers; nothing is
      // instantiated until the first get.
      this.presenterProvider = DoubleCheck.provider(ConsultDetailPresenter_Factory.create(consultDetailModelProvider2, viewProvider));
    }

    @Override
    public void inject(UserConsultDetailActivity activity) {
      injectUserConsultDetailActivity(activity);
    }

    @CanIgnoreReturnValue
    public final UserConsultDetailActivity injectUserConsultDetailActivity(
        UserConsultDetailActivity instance) {
      // Sets mPresenter on the activity; repeated injection through this component reuses the same
      // presenter.
      BusinessMvpActivity_MembersInjector.injectMPresenter(instance, presenterProvider.get());
      return instance;
    }

    public static final class ConsultDetailServiceProvider implements Provider<ServiceManager> {
      public final AppComponent appComponent;

      public ConsultDetailServiceProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public ServiceManager get() {
        // A null repository manager from the AppComponent throws here instead of reaching the
        // model.
        return Preconditions.checkNotNullFromComponent(appComponent.getRepositoryManager());
      }
    }
  }
}
