/*
 * Creates CheckinModel objects for the dependency graph, giving each the ServiceManager from the
 * stored provider. Construction is kept in the static newInstance, so component code and direct
 * callers build the model the same way.
 */
package models;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import app.inject.ServiceManager;
import lib.component.user.page.CheckinModel;

/**
 * The scope is metadata only; this factory caches nothing.
 */
@DaggerGenerated
@ScopeMetadata("lib.base.common.di.scope.ActivityScope")
@QualifierMetadata
public final class CheckinModel_Factory implements Factory<CheckinModel> {
    public final Provider<ServiceManager> repositoryManagerProvider;

    public CheckinModel_Factory(Provider<ServiceManager> repositoryManagerProvider) {
        this.repositoryManagerProvider = repositoryManagerProvider;
    }

    @Override
    public CheckinModel get() {
        // Each call resolves the provider anew and yields a distinct CheckinModel.
        return newInstance(repositoryManagerProvider.get());
    }

    public static CheckinModel_Factory create(Provider<ServiceManager> repositoryManagerProvider) {
        return new CheckinModel_Factory(repositoryManagerProvider);
    }

    /**
     * Requires no factory instance.
     */
    public static CheckinModel newInstance(ServiceManager repositoryManager) {
        return new CheckinModel(repositoryManager);
    }
}
