/*
 * Provides UserMainModel objects to the dependency graph, built around the ServiceManager that the
 * held provider yields. The factory keeps only that provider. get() resolves it and calls
 * newInstance, and create is the static constructor the component uses.
 */
package model;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import app.inject.ServiceManager;
import lib.component.user.page.UserMainModel;

/**
 * The scope is metadata only; this factory caches nothing.
 */
@DaggerGenerated
@ScopeMetadata("lib.base.common.di.scope.FragmentScope")
@QualifierMetadata
public final class UserMainModel_Factory implements Factory<UserMainModel> {
    public final Provider<ServiceManager> repositoryManagerProvider;

    public UserMainModel_Factory(Provider<ServiceManager> repositoryManagerProvider) {
        this.repositoryManagerProvider = repositoryManagerProvider;
    }

    @Override
    public UserMainModel get() {
        // Every call builds a separate UserMainModel, so state held in one instance is not seen
        // through another.
        return newInstance(repositoryManagerProvider.get());
    }

    public static UserMainModel_Factory create(Provider<ServiceManager> repositoryManagerProvider) {
        return new UserMainModel_Factory(repositoryManagerProvider);
    }

    public static UserMainModel newInstance(ServiceManager repositoryManager) {
        return new UserMainModel(repositoryManager);
    }
}
