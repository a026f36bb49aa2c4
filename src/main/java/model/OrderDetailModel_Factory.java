/*
 * Turns a ServiceManager provider into OrderDetailModel instances for the dependency graph. get()
 * resolves the provider at call time and forwards the result to newInstance, which runs the
 * constructor. The component builds this factory through the static create.
 */
package model;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import app.inject.ServiceManager;
import lib.component.user.page.OrderDetailModel;

/**
 * The scope is metadata only; this factory caches nothing.
 */
@DaggerGenerated
@ScopeMetadata("lib.base.common.di.scope.ActivityScope")
@QualifierMetadata
public final class OrderDetailModel_Factory implements Factory<OrderDetailModel> {
    public final Provider<ServiceManager> repositoryManagerProvider;

    public OrderDetailModel_Factory(Provider<ServiceManager> repositoryManagerProvider) {
        this.repositoryManagerProvider = repositoryManagerProvider;
    }

    @Override
    public OrderDetailModel get() {
        // A new OrderDetailModel comes back from every call. The ServiceManager it receives is
        // whatever the provider returns at that moment.
        return newInstance(repositoryManagerProvider.get());
    }

    public static OrderDetailModel_Factory create(Provider<ServiceManager> repositoryManagerProvider) {
        return new OrderDetailModel_Factory(repositoryManagerProvider);
    }

    public static OrderDetailModel newInstance(ServiceManager repositoryManager) {
        return new OrderDetailModel(repositoryManager);
    }
}
