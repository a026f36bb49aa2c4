/*
 * Builds a new UserOrderLogisticsPresenter for the dependency graph from an order-logistics
 * contract Model and View. Each get() pulls one value from each stored Provider and passes the
 * pair to newInstance, which calls the presenter constructor. The component uses create to wire
 * the factory without calling its constructor directly.
 */
package logistics;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import lib.component.user.page.OrderLogisticsContract;
import lib.component.user.page.order.logistics.UserOrderLogisticsPresenter;

/**
 * The scope is metadata only; this factory caches nothing.
 */
@DaggerGenerated
@ScopeMetadata("lib.base.common.di.scope.ActivityScope")
@QualifierMetadata
public final class OrderLogisticsPresenter_Factory implements Factory<UserOrderLogisticsPresenter> {
    public final Provider<OrderLogisticsContract.Model> modelProvider;

    public final Provider<OrderLogisticsContract.View> viewProvider;

    public OrderLogisticsPresenter_Factory(Provider<OrderLogisticsContract.Model> modelProvider,
            Provider<OrderLogisticsContract.View> viewProvider) {
        this.modelProvider = modelProvider;
        this.viewProvider = viewProvider;
    }

    @Override
    public UserOrderLogisticsPresenter get() {
        // The Model is fetched before the View because Java evaluates arguments left to right.
        // Every call asks both providers again.
        return newInstance(modelProvider.get(), viewProvider.get());
    }

    public static OrderLogisticsPresenter_Factory create(Provider<OrderLogisticsContract.Model> modelProvider,
            Provider<OrderLogisticsContract.View> viewProvider) {
        return new OrderLogisticsPresenter_Factory(modelProvider, viewProvider);
    }

    public static UserOrderLogisticsPresenter newInstance(OrderLogisticsContract.Model model, OrderLogisticsContract.View view) {
        return new UserOrderLogisticsPresenter(model, view);
    }
}
