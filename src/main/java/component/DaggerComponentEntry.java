/*
 * Builds the splash screen's object graph from a SplashModule and an AppComponent, and injects a
 * presenter into SplashActivity. The Builder gathers both parts, and build creates
 * SplashComponentImpl. Its initialize links the ServiceManager from the app component to
 * SplashModel, then to the module's contract model and view, and last to SplashPresenter. All
 * links but the ServiceManager one go through DoubleCheck, so one component yields a single
 * presenter, model and view no matter how often inject runs.
 */
package component;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import android.base.app.SplashComponent;
import android.base.app.SplashModule;
import android.base.app.SplashModule_ProviderSplashModelFactory;
import android.base.app.SplashModule_ProviderSplashViewFactory;
import android.base.app.mvp.contract.SplashContract;
import android.base.app.mvp.model.SplashModel;
import android.base.app.mvp.model.SplashModel_Factory;
import android.base.app.mvp.presenter.SplashPresenter;
import android.base.app.mvp.presenter.SplashPresenter_Factory;
import android.base.app.mvp.ui.activity.SplashActivity;
import app.di.AppComponent;
import app.inject.ServiceManager;
import lib.base.business.base.BusinessMvpActivity_MembersInjector;

/**
 * The object graph of SplashComponent: one model, view and presenter per splash screen.
 */
@DaggerGenerated
public final class DaggerComponentEntry {
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    public SplashModule module;

    public AppComponent appComponent;

    public Builder() {
    }

    public Builder splashModule(SplashModule module) {
      // A null module is refused right away with a NullPointerException, before build is reached.
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public SplashComponent build() {
      // build needs both parts: checkBuilderRequirement throws an IllegalStateException naming
      // whichever class was never set.
      Preconditions.checkBuilderRequirement(module, SplashModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new SplashComponentImpl(module, appComponent);
    }
  }

  public static final class SplashComponentImpl implements SplashComponent {
    /**
     * Not wrapped in DoubleCheck, so each get goes back to the app component. SplashModel is
     * memoized, though, so this is asked once per component.
     */
    public Provider<ServiceManager> repositoryManagerProvider;

    public Provider<SplashModel> modelProvider;

    public Provider<SplashContract.Model> bindModelProvider;

    public Provider<SplashContract.View> bindViewProvider;

    /**
     * Memoized: injecting twice through one component gives the same SplashPresenter.
     */
    public Provider<SplashPresenter> presenterProvider;

    public SplashComponentImpl(SplashModule module, AppComponent appComponent) {
      initialize(module, appComponent);
    }

    public final void initialize(final SplashModule module, final AppComponent appComponent) {
      // Each factory takes the provider fields as they are now, so the lines stay in dependency order.
      this.repositoryManagerProvider = new RepositoryManagerProvider(appComponent);
      this.modelProvider = DoubleCheck.provider(SplashModel_Factory.create(repositoryManagerProvider));
      this.bindModelProvider = DoubleCheck.provider(SplashModule_ProviderSplashModelFactory.create(module, modelProvider));
      this.bindViewProvider = DoubleCheck.provider(SplashModule_ProviderSplashViewFactory.create(module));
      this.presenterProvider = DoubleCheck.provider(SplashPresenter_Factory.create(bindModelProvider, bindViewProvider));
    }

    @Override
    public void inject(SplashActivity activity) {
      injectSplashActivity(activity);
    }

    @CanIgnoreReturnValue
    public final SplashActivity injectSplashActivity(SplashActivity instance) {
      // The first get here triggers the whole chain: the presenter needs the module's model, which
      // needs SplashModel and the ServiceManager, and then the module's view. Later calls reuse
      // the stored presenter.
      BusinessMvpActivity_MembersInjector.injectMPresenter(instance, presenterProvider.get());
      return instance;
    }

    public static final class RepositoryManagerProvider implements Provider<ServiceManager> {
      public final AppComponent appComponent;

      public RepositoryManagerProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public ServiceManager get() {
        // checkNotNullFromComponent throws a NullPointerException if the app component returns no
        // ServiceManager.
        return Preconditions.checkNotNullFromComponent(appComponent.getRepositoryManager());
      }
    }
  }
}
