/*
 * Creates OrderModel instances for injection, handing each the ServiceManager from the stored
 * provider. get() resolves that provider and delegates to newInstance, which can also be used on
 * its own when a ServiceManager is already available.
 */
package model;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import app.inject.ServiceManager;
import lib.component.user.page.OrderModel;

/**
 * The scope is metadata only; this factory caches nothing.
 */
@DaggerGenerated
@ScopeMetadata("lib.base.common.di.scope.FragmentScope")
@QualifierMetadata
public final class OrderModel_Factory implements Factory<OrderModel> {
    public final Provider<ServiceManager> repositoryManagerProvider;

    public OrderModel_Factory(Provider<ServiceManager> repositoryManagerProvider) {
        this.repositoryManagerProvider = repositoryManagerProvider;
    }

    @Override
    public OrderModel get() {
        // The provider is consulted afresh each time, and the OrderModel returned is always newly
        // constructed.
        return newInstance(repositoryManagerProvider.get());
    }

    public static OrderModel_Factory create(Provider<ServiceManager> repositoryManagerProvider) {
        return new OrderModel_Factory(repositoryManagerProvider);
    }

    public static OrderModel newInstance(ServiceManager repositoryManager) {
        return new OrderModel(repositoryManager);
    }
}
