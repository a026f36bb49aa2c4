/*
 * Dagger factory that builds a new UserOrderDetailPresenter on every get(). It takes a Model and
 * then a View from its providers and hands both to newInstance, which calls the presenter's
 * constructor. Both providers are asked again on each call, so whether two presenters share a
 * model or view is up to those providers. create() does the same as the public constructor.
 * newInstance serves callers that already hold a model and a view.
 */
package orderdetail;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import lib.component.user.page.OrderDetailContract;
import lib.component.user.page.order.detail.UserOrderDetailPresenter;

/**
 * The scope is metadata only; this factory caches nothing.
 */
@DaggerGenerated
@ScopeMetadata("lib.base.common.di.scope.ActivityScope")
@QualifierMetadata
public final class OrderDetailPresenter_Factory implements Factory<UserOrderDetailPresenter> {
    public final Provider<OrderDetailContract.Model> modelProvider;

    public final Provider<OrderDetailContract.View> viewProvider;

    public OrderDetailPresenter_Factory(Provider<OrderDetailContract.Model> modelProvider,
            Provider<OrderDetailContract.View> viewProvider) {
        this.modelProvider = modelProvider;
        this.viewProvider = viewProvider;
    }

    @Override
    public UserOrderDetailPresenter get() {
        return newInstance(modelProvider.get(), viewProvider.get());
    }

    public static OrderDetailPresenter_Factory create(Provider<OrderDetailContract.Model> modelProvider,
            Provider<OrderDetailContract.View> viewProvider) {
        return new OrderDetailPresenter_Factory(modelProvider, viewProvider);
    }

    public static UserOrderDetailPresenter newInstance(OrderDetailContract.Model model, OrderDetailContract.View view) {
        return new UserOrderDetailPresenter(model, view);
    }
}
