/*
 * Builds the graph for an InstaPostDetailActivity. The builder must receive an InstaDetailModule
 * and an AppComponent before build(), and inject() then sets the activity's presenter. The model,
 * contract model, view and presenter sit behind DoubleCheck providers, so each is made lazily on
 * the first presenter request and then shared by every later injection from this component. The
 * repository manager is fetched anew each time it is needed.
 */
package injection;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import app.di.AppComponent;
import app.inject.ServiceManager;
import lib.base.business.base.BusinessMvpActivity_MembersInjector;
import lib.component.insta.InstaDetailComponent;
import lib.component.insta.page.InstaDetailContract;
import lib.component.insta.page.InstaDetailModel;
import lib.component.insta.page.InstaDetailModelFactory;
import lib.component.insta.page.InstaDetailModule;
import lib.component.insta.page.InstaDetailViewFactory;
import lib.component.insta.page.detail.InstaPostDetailActivity;
import lib.component.insta.page.detail.InstaPostDetailPresenter;

/**
 * Component for the insta post detail activity: the ServiceManager from the AppComponent feeds the model,
 * the module binds the contract model and the view, and the presenter is made from those two.
 */
@DaggerGenerated
public final class DaggerInstaDetailComponent {
  public static InstaDetailComponentBuilder builder() {
    return new InstaDetailComponentBuilder();
  }

  public static final class InstaDetailComponentImpl implements InstaDetailComponent {
    public Provider<ServiceManager> appProvider;

    public Provider<InstaDetailModel> modelProvider;

    public Provider<InstaDetailContract.Model> contractModelProvider;

    public Provider<InstaDetailContract.View> viewProvider;

    public Provider<InstaPostDetailPresenter> presenterProvider;

    public InstaDetailComponentImpl(InstaDetailModule module, AppComponent appComponent) {
      // checkNotNullFromComponent turns a null repository manager from the AppComponent into an
      // exception at the moment the model is built.
      this.appProvider = () -> Preconditions.checkNotNullFromComponent(appComponent.getRepositoryManager());
      this.modelProvider = DoubleCheck.provider(() -> new InstaDetailModel(appProvider.get()));
      // Passes the value modelProvider holds right now, so this line has to stay below the
      // assignment above it; if the lines were reordered, the factory would hold null.
      this.contractModelProvider = DoubleCheck.provider(InstaDetailModelFactory.create(module, modelProvider));
      this.viewProvider = DoubleCheck.provider(InstaDetailViewFactory.create(module));
      this.presenterProvider = DoubleCheck.provider(
          () -> new InstaPostDetailPresenter(contractModelProvider.get(), viewProvider.get()));
    }

    @CanIgnoreReturnValue
    public InstaPostDetailActivity injectInstaPostDetailActivity(InstaPostDetailActivity instance) {
      // Because presenterProvider caches, injecting twice through one component gives both
      // activities the same presenter object.
      BusinessMvpActivity_MembersInjector.injectMPresenter(instance, presenterProvider.get());
      return instance;
    }

    @Override
    public void inject(InstaPostDetailActivity activity) {
      injectInstaPostDetailActivity(activity);
    }
  }

  public static final class InstaDetailComponentBuilder {
    public InstaDetailModule module;

    public AppComponent appComponent;

    public InstaDetailComponentBuilder instaDetailModule(InstaDetailModule module) {
      // Rejects null immediately, so the later builder check only catches a setter that was
      // skipped.
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public InstaDetailComponentBuilder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public InstaDetailComponent build() {
      // Both requirements are verified before any provider is made, and a skipped setter throws
      // here.
      Preconditions.checkBuilderRequirement(module, InstaDetailModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new InstaDetailComponentImpl(module, appComponent);
    }
  }
}
