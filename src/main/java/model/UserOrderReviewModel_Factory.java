/*
 * Builds UserOrderReviewModel instances for the dependency graph from a ServiceManager provider.
 * The provider is stored at construction and resolved only inside get(), which then passes the
 * ServiceManager to newInstance for the constructor call.
 */
package model;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import app.inject.ServiceManager;
import lib.component.user.page.UserOrderReviewModel;

/**
 * The scope is metadata only; this factory caches nothing.
 */
@DaggerGenerated
@ScopeMetadata("lib.base.common.di.scope.ActivityScope")
@QualifierMetadata
public final class UserOrderReviewModel_Factory implements Factory<UserOrderReviewModel> {
    public final Provider<ServiceManager> repositoryManagerProvider;

    public UserOrderReviewModel_Factory(Provider<ServiceManager> repositoryManagerProvider) {
        this.repositoryManagerProvider = repositoryManagerProvider;
    }

    @Override
    public UserOrderReviewModel get() {
        // Returns a newly built UserOrderReviewModel per call. A failure inside the provider's
        // get() propagates straight to the caller.
        return newInstance(repositoryManagerProvider.get());
    }

    public static UserOrderReviewModel_Factory create(Provider<ServiceManager> repositoryManagerProvider) {
        return new UserOrderReviewModel_Factory(repositoryManagerProvider);
    }

    public static UserOrderReviewModel newInstance(ServiceManager repositoryManager) {
        return new UserOrderReviewModel(repositoryManager);
    }
}
