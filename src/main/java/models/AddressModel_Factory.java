/*
 * Supplies AddressModel instances to dependency injection, each built with the ServiceManager
 * taken from the held provider. create wires the factory, get() resolves the provider, and
 * newInstance runs the constructor.
 */
package models;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import app.inject.ServiceManager;
import lib.component.user.page.AddressModel;

/**
 * The scope is metadata only; this factory caches nothing.
 */
@DaggerGenerated
@ScopeMetadata("lib.base.common.di.scope.ActivityScope")
@QualifierMetadata
public final class AddressModel_Factory implements Factory<AddressModel> {
    public final Provider<ServiceManager> repositoryManagerProvider;

    public AddressModel_Factory(Provider<ServiceManager> repositoryManagerProvider) {
        this.repositoryManagerProvider = repositoryManagerProvider;
    }

    @Override
    public AddressModel get() {
        // The ServiceManager is fetched at call time rather than when the factory is constructed,
        // and a new AddressModel is returned each time.
        return newInstance(repositoryManagerProvider.get());
    }

    public static AddressModel_Factory create(Provider<ServiceManager> repositoryManagerProvider) {
        return new AddressModel_Factory(repositoryManagerProvider);
    }

    public static AddressModel newInstance(ServiceManager repositoryManager) {
        return new AddressModel(repositoryManager);
    }
}
