/*
 * Supplies EditAddressModel instances to the dependency graph, each built around the
 * ServiceManager that the stored Provider yields. get() resolves that provider and delegates to
 * newInstance, so graph code and direct callers share one construction path.
 */
package model;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import app.inject.ServiceManager;
import lib.component.user.page.EditAddressModel;

/**
 * The scope is metadata only; this factory caches nothing.
 */
@DaggerGenerated
@ScopeMetadata("lib.base.common.di.scope.ActivityScope")
@QualifierMetadata
public final class EditAddressModel_Factory implements Factory<EditAddressModel> {
    public final Provider<ServiceManager> repositoryManagerProvider;

    public EditAddressModel_Factory(Provider<ServiceManager> repositoryManagerProvider) {
        this.repositoryManagerProvider = repositoryManagerProvider;
    }

    @Override
    public EditAddressModel get() {
        // A new EditAddressModel is built on every call, whatever ServiceManager the provider
        // hands back.
        return newInstance(repositoryManagerProvider.get());
    }

    public static EditAddressModel_Factory create(Provider<ServiceManager> repositoryManagerProvider) {
        return new EditAddressModel_Factory(repositoryManagerProvider);
    }

    /**
     * Needs no factory instance.
     */
    public static EditAddressModel newInstance(ServiceManager repositoryManager) {
        return new EditAddressModel(repositoryManager);
    }
}
