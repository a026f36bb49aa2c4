/*
 * Supplies OrderLogisticsModel objects to the dependency graph, each constructed with the
 * ServiceManager obtained from the held provider. create builds the factory around that provider,
 * get() resolves it and passes it on, and newInstance does the construction.
 */
package model;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import app.inject.ServiceManager;
import lib.component.user.page.OrderLogisticsModel;

/**
 * The scope is metadata only; this factory caches nothing.
 */
@DaggerGenerated
@ScopeMetadata("lib.base.common.di.scope.ActivityScope")
@QualifierMetadata
public final class OrderLogisticsModel_Factory implements Factory<OrderLogisticsModel> {
    public final Provider<ServiceManager> repositoryManagerProvider;

    public OrderLogisticsModel_Factory(Provider<ServiceManager> repositoryManagerProvider) {
        this.repositoryManagerProvider = repositoryManagerProvider;
    }

    @Override
    public OrderLogisticsModel get() {
        // Provider lookup and construction both happen on every call, so each caller gets its own
        // OrderLogisticsModel.
        return newInstance(repositoryManagerProvider.get());
    }

    public static OrderLogisticsModel_Factory create(Provider<ServiceManager> repositoryManagerProvider) {
        return new OrderLogisticsModel_Factory(repositoryManagerProvider);
    }

    public static OrderLogisticsModel newInstance(ServiceManager repositoryManager) {
        return new OrderLogisticsModel(repositoryManager);
    }
}
