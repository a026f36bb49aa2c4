/*
 * Creates UserOrdersPresenter instances from a model provider and a view provider. On every call,
 * get fetches a model and a view from the providers and passes them, in that order, to
 * newInstance, which calls the presenter constructor. The create method only wraps the two
 * providers.
 */
package user.order.factory;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import lib.component.user.page.OrderContract;
import lib.component.user.page.order.list.UserOrdersPresenter;

@DaggerGenerated
@ScopeMetadata("lib.base.common.di.scope.FragmentScope")
@QualifierMetadata
public final class UserOrdersPresenter_Factory implements Factory<UserOrdersPresenter> {
    public final Provider<OrderContract.Model> modelProvider;

    public final Provider<OrderContract.View> viewProvider;

    public UserOrdersPresenter_Factory(Provider<OrderContract.Model> modelProvider,
                                       Provider<OrderContract.View> viewProvider) {
        this.modelProvider = modelProvider;
        this.viewProvider = viewProvider;
    }

    /**
     * Nothing is cached here, so each call builds a new presenter from whatever the providers
     * return.
     */
    @Override
    public UserOrdersPresenter get() {
        return newInstance(modelProvider.get(), viewProvider.get());
    }

    public static UserOrdersPresenter_Factory create(Provider<OrderContract.Model> modelProvider,
                                                     Provider<OrderContract.View> viewProvider) {
        return new UserOrdersPresenter_Factory(modelProvider, viewProvider);
    }

    /**
     * Usable without providers when a model and a view are already at hand.
     */
    public static UserOrdersPresenter newInstance(OrderContract.Model model,
                                                  OrderContract.View view) {
        return new UserOrdersPresenter(model, view);
    }
}
