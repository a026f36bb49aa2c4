/*
 * Creates FavorModel objects for the dependency graph, passing each one the ServiceManager
 * obtained from the held provider. create wires the factory, get() resolves the provider, and
 * newInstance makes the actual constructor call.
 */
package model;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import app.inject.ServiceManager;
import lib.component.user.page.FavorModel;

/**
 * The scope is metadata only; this factory caches nothing.
 */
@DaggerGenerated
@ScopeMetadata("lib.base.common.di.scope.ActivityScope")
@QualifierMetadata
public final class FavorModel_Factory implements Factory<FavorModel> {
    public final Provider<ServiceManager> repositoryManagerProvider;

    public FavorModel_Factory(Provider<ServiceManager> repositoryManagerProvider) {
        this.repositoryManagerProvider = repositoryManagerProvider;
    }

    @Override
    public FavorModel get() {
        // Each call constructs a fresh FavorModel, even when the provider keeps handing back the
        // same ServiceManager.
        return newInstance(repositoryManagerProvider.get());
    }

    public static FavorModel_Factory create(Provider<ServiceManager> repositoryManagerProvider) {
        return new FavorModel_Factory(repositoryManagerProvider);
    }

    /**
     * Can be called directly when a ServiceManager is already at hand.
     */
    public static FavorModel newInstance(ServiceManager repositoryManager) {
        return new FavorModel(repositoryManager);
    }
}
