/*
 * Produces ConsultDetailModel instances for injection from a ServiceManager provider. get() reads
 * the provider, then hands the ServiceManager to newInstance, which calls the constructor. The
 * component builds this factory through the static create.
 */
package models;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import app.inject.ServiceManager;
import lib.component.user.page.ConsultDetailModel;

/**
 * The scope is metadata only; this factory caches nothing.
 */
@DaggerGenerated
@ScopeMetadata("lib.base.common.di.scope.ActivityScope")
@QualifierMetadata
public final class ConsultDetailModel_Factory implements Factory<ConsultDetailModel> {
    public final Provider<ServiceManager> repositoryManagerProvider;

    public ConsultDetailModel_Factory(Provider<ServiceManager> repositoryManagerProvider) {
        this.repositoryManagerProvider = repositoryManagerProvider;
    }

    @Override
    public ConsultDetailModel get() {
        // Nothing is kept between calls, so every invocation returns a freshly constructed
        // ConsultDetailModel.
        return newInstance(repositoryManagerProvider.get());
    }

    public static ConsultDetailModel_Factory create(Provider<ServiceManager> repositoryManagerProvider) {
        return new ConsultDetailModel_Factory(repositoryManagerProvider);
    }

    /**
     * Can be used directly with any ServiceManager.
     */
    public static ConsultDetailModel newInstance(ServiceManager repositoryManager) {
        return new ConsultDetailModel(repositoryManager);
    }
}
