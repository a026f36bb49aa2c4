/*
 * Builds the main screen's object graph from a CmMainModule and an AppComponent, and injects a
 * presenter into MainActivity. The Builder collects both parts, and build creates
 * CmMainComponentImpl. Its initialize chains the factories: the ServiceManager from the app
 * component, then MainModel, the module's contract model and view, and last MainPresenter. Every
 * link except the ServiceManager one is wrapped with DoubleCheck, so one component hands out a
 * single presenter, model and view however often inject is called.
 */
package c;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import android.base.app.CmMainComponent;
import android.base.app.CmMainModule;
import android.base.app.CmMainModule_ProviderCmMainModelFactory;
import android.base.app.CmMainModule_ProviderCmMainViewFactory;
import android.base.app.mvp.model.MainModel;
import android.base.app.mvp.model.MainModel_Factory;
import android.base.app.mvp.presenter.MainPresenter;
import android.base.app.mvp.presenter.MainPresenter_Factory;
import android.base.app.mvp.ui.activity.MainActivity;
import app.contract.MvpContract;
import app.di.AppComponent;
import app.inject.ServiceManager;
import lib.base.business.base.BusinessMvpActivity_MembersInjector;

/**
 * The object graph of CmMainComponent: one model, view and presenter per main screen.
 */
@DaggerGenerated
public final class ComponentInjector {
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    public CmMainModule module;

    public AppComponent appComponent;

    public Builder() {
    }

    public Builder cmMainModule(CmMainModule module) {
      // checkNotNull throws a NullPointerException at once on a null module, so the error surfaces
      // at this call rather than in build.
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public CmMainComponent build() {
      // Both parts are required: if either setter was never called, checkBuilderRequirement throws
      // an IllegalStateException naming the missing class.
      Preconditions.checkBuilderRequirement(module, CmMainModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new CmMainComponentImpl(module, appComponent);
    }
  }

  public static final class CmMainComponentImpl implements CmMainComponent {
    /**
     * Not memoized, so each get asks the app component again. Because MainModel is memoized, it is
     * still asked only once per component.
     */
    public Provider<ServiceManager> repositoryManagerProvider;

    public Provider<MainModel> modelProvider;

    public Provider<MvpContract.ContractModel> bindModelProvider;

    public Provider<MvpContract.ContractView> bindViewProvider;

    /**
     * Memoized, so a second inject on the same component gets the same MainPresenter.
     */
    public Provider<MainPresenter> presenterProvider;

    public CmMainComponentImpl(CmMainModule module, AppComponent appComponent) {
      initialize(module, appComponent);
    }

    public final void initialize(final CmMainModule module, final AppComponent appComponent) {
      // Each factory takes the provider fields as they are now, so the lines stay in dependency order.
      this.repositoryManagerProvider = new RepositoryManagerProvider(appComponent);
      this.modelProvider = DoubleCheck.provider(MainModel_Factory.create(repositoryManagerProvider));
      this.bindModelProvider = DoubleCheck.provider(CmMainModule_ProviderCmMainModelFactory.create(module, modelProvider));
      this.bindViewProvider = DoubleCheck.provider(CmMainModule_ProviderCmMainViewFactory.create(module));
      this.presenterProvider = DoubleCheck.provider(MainPresenter_Factory.create(bindModelProvider, bindViewProvider));
    }

    @Override
    public void inject(MainActivity activity) {
      injectMainActivity(activity);
    }

    @CanIgnoreReturnValue
    public final MainActivity injectMainActivity(MainActivity instance) {
      // The first presenterProvider.get builds the whole chain: the presenter factory pulls the
      // module's model, which pulls MainModel and the ServiceManager, then the module's view.
      // Later calls return the stored presenter.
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
        // A null ServiceManager from the app component throws a NullPointerException here.
        return Preconditions.checkNotNullFromComponent(appComponent.getRepositoryManager());
      }
    }
  }
}
