/*
 * Supplies ConsultModel objects to the dependency graph, each wrapping the ServiceManager that the
 * held provider returns. The only state is that provider. get() resolves it and forwards it to
 * newInstance for construction.
 */
package models;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import app.inject.ServiceManager;
import lib.component.user.page.ConsultModel;

/**
 * The scope is metadata only; this factory caches nothing.
 */
@DaggerGenerated
@ScopeMetadata("lib.base.common.di.scope.ActivityScope")
@QualifierMetadata
public final class ConsultModel_Factory implements Factory<ConsultModel> {
    public final Provider<ServiceManager> repositoryManagerProvider;

    public ConsultModel_Factory(Provider<ServiceManager> repositoryManagerProvider) {
        this.repositoryManagerProvider = repositoryManagerProvider;
    }

    @Override
    public ConsultModel get() {
        // Returns a fresh ConsultModel per call, and the provider is asked again each time instead
        // of being read once up front.
        return newInstance(repositoryManagerProvider.get());
    }

    public static ConsultModel_Factory create(Provider<ServiceManager> repositoryManagerProvider) {
        return new ConsultModel_Factory(repositoryManagerProvider);
    }

    public static ConsultModel newInstance(ServiceManager repositoryManager) {
        return new ConsultModel(repositoryManager);
    }
}
