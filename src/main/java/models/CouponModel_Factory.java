/*
 * Creates CouponModel instances for dependency injection around the ServiceManager from the stored
 * provider. create wires the factory. get() resolves the provider and then defers to newInstance,
 * which holds the single constructor call.
 */
package models;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import app.inject.ServiceManager;
import lib.component.user.page.CouponModel;

/**
 * The scope is metadata only; this factory caches nothing.
 */
@DaggerGenerated
@ScopeMetadata("lib.base.common.di.scope.ActivityScope")
@QualifierMetadata
public final class CouponModel_Factory implements Factory<CouponModel> {
    public final Provider<ServiceManager> repositoryManagerProvider;

    public CouponModel_Factory(Provider<ServiceManager> repositoryManagerProvider) {
        this.repositoryManagerProvider = repositoryManagerProvider;
    }

    @Override
    public CouponModel get() {
        // Each call returns a new CouponModel, and any exception from the provider reaches the
        // caller unchanged.
        return newInstance(repositoryManagerProvider.get());
    }

    public static CouponModel_Factory create(Provider<ServiceManager> repositoryManagerProvider) {
        return new CouponModel_Factory(repositoryManagerProvider);
    }

    public static CouponModel newInstance(ServiceManager repositoryManager) {
        return new CouponModel(repositoryManager);
    }
}
