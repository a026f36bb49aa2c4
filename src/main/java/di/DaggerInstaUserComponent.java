/*
 * Assembles the objects that one InstaFollowDetailActivity needs: builder() collects an
 * InstaUserModule and an AppComponent, build() insists on both, and inject() puts the presenter
 * into the activity. Every binding except the repository manager passes through DoubleCheck. One
 * component therefore creates its model, contract model, view and presenter at most once, on the
 * first presenter request, and reuses them after that.
 */
package di;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import app.di.AppComponent;
import app.inject.ServiceManager;
import lib.base.business.base.BusinessMvpActivity_MembersInjector;
import lib.component.insta.InstaUserComponent;
import lib.component.insta.page.InstaFollowDetailContract;
import lib.component.insta.page.InstaFollowDetailModel;
import lib.component.insta.page.InstaFollowDetailModelFactory;
import lib.component.insta.page.InstaUserModule;
import lib.component.insta.page.InstaFollowDetailViewFactory;
import lib.component.insta.page.user.InstaFollowDetailActivity;
import lib.component.insta.page.user.InstaFollowDetailPresenter;

/**
 * Component for the insta author, hashtag and own page: the ServiceManager from the AppComponent feeds the model,
 * the module binds the contract model and the view, and the presenter is made from those two.
 */
@DaggerGenerated
public final class DaggerInstaUserComponent {
  public static InstaUserComponentBuilder builder() {
    return new InstaUserComponentBuilder();
  }

  public static final class InstaUserComponentImpl implements InstaUserComponent {
    public Provider<ServiceManager> appProvider;

    public Provider<InstaFollowDetailModel> modelProvider;

    public Provider<InstaFollowDetailContract.Model> contractModelProvider;

    public Provider<InstaFollowDetailContract.View> viewProvider;

    public Provider<InstaFollowDetailPresenter> presenterProvider;

    public InstaUserComponentImpl(InstaUserModule module, AppComponent appComponent) {
      // This provider is not cached, so each get() asks the AppComponent again; a null reply
      // throws here instead of reaching the model.
      this.appProvider = () -> Preconditions.checkNotNullFromComponent(appComponent.getRepositoryManager());
      this.modelProvider = DoubleCheck.provider(() -> new InstaFollowDetailModel(appProvider.get()));
      // modelProvider must be assigned before this line, because create receives the field's
      // current value; with the two lines swapped it would receive null.
      this.contractModelProvider = DoubleCheck.provider(InstaFollowDetailModelFactory.create(module, modelProvider));
      this.viewProvider = DoubleCheck.provider(InstaFollowDetailViewFactory.create(module));
      this.presenterProvider = DoubleCheck.provider(
          () -> new InstaFollowDetailPresenter(contractModelProvider.get(), viewProvider.get()));
    }

    @CanIgnoreReturnValue
    public InstaFollowDetailActivity injectInstaFollowDetailActivity(InstaFollowDetailActivity instance) {
      // The presenter is cached, so a second activity injected through the same component gets the
      // very same presenter and view binding.
      BusinessMvpActivity_MembersInjector.injectMPresenter(instance, presenterProvider.get());
      return instance;
    }

    @Override
    public void inject(InstaFollowDetailActivity activity) {
      injectInstaFollowDetailActivity(activity);
    }
  }

  public static final class InstaUserComponentBuilder {
    public InstaUserModule module;

    public AppComponent appComponent;

    public InstaUserComponentBuilder instaUserModule(InstaUserModule module) {
      // Null is refused here, so build() meets null only when this setter was never called.
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public InstaUserComponentBuilder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public InstaUserComponent build() {
      Preconditions.checkBuilderRequirement(module, InstaUserModule.class);
      // A missing module or AppComponent fails in checkBuilderRequirement now, rather than at the
      // first injection.
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new InstaUserComponentImpl(module, appComponent);
    }
  }
}
