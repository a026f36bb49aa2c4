/*
 * Produces LoginModel instances for dependency injection, each wrapping a ServiceManager taken
 * from the stored provider. The provider is read only when get() runs. The construction itself
 * lives in the static newInstance, so it can also be reached without a factory.
 */
package model;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import app.inject.ServiceManager;
import lib.component.user.page.LoginModel;

/**
 * The scope is metadata only; this factory caches nothing.
 */
@DaggerGenerated
@ScopeMetadata("lib.base.common.di.scope.ActivityScope")
@QualifierMetadata
public final class LoginModel_Factory implements Factory<LoginModel> {
    public final Provider<ServiceManager> repositoryManagerProvider;

    public LoginModel_Factory(Provider<ServiceManager> repositoryManagerProvider) {
        this.repositoryManagerProvider = repositoryManagerProvider;
    }

    @Override
    public LoginModel get() {
        // Two get() calls yield two distinct LoginModel objects.
        return newInstance(repositoryManagerProvider.get());
    }

    public static LoginModel_Factory create(Provider<ServiceManager> repositoryManagerProvider) {
        return new LoginModel_Factory(repositoryManagerProvider);
    }

    public static LoginModel newInstance(ServiceManager repositoryManager) {
        return new LoginModel(repositoryManager);
    }
}
