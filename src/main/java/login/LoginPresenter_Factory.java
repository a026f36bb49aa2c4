/*
 * Supplies UserLoginPresenter instances for dependency injection from two providers, one for the
 * login model and one for the view. The constructor and the static create both just store the
 * providers. Each get asks both providers again and builds a new presenter through newInstance,
 * which also lets a caller build one from values it already holds.
 */
package login;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import lib.component.user.page.LoginContract;
import lib.component.user.page.login.UserLoginPresenter;

/**
 * The scope is metadata only; this factory caches nothing.
 */
@DaggerGenerated
@ScopeMetadata("lib.base.common.di.scope.ActivityScope")
@QualifierMetadata
public final class LoginPresenter_Factory implements Factory<UserLoginPresenter> {
    public final Provider<LoginContract.Model> modelProvider;

    public final Provider<LoginContract.View> viewProvider;

    public LoginPresenter_Factory(Provider<LoginContract.Model> modelProvider,
            Provider<LoginContract.View> viewProvider) {
        this.modelProvider = modelProvider;
        this.viewProvider = viewProvider;
    }

    @Override
    public UserLoginPresenter get() {
        // The model provider is asked before the view provider, matching the presenter's parameter
        // order.
        return newInstance(modelProvider.get(), viewProvider.get());
    }

    public static LoginPresenter_Factory create(Provider<LoginContract.Model> modelProvider,
            Provider<LoginContract.View> viewProvider) {
        return new LoginPresenter_Factory(modelProvider, viewProvider);
    }

    public static UserLoginPresenter newInstance(LoginContract.Model model, LoginContract.View view) {
        return new UserLoginPresenter(model, view);
    }
}
