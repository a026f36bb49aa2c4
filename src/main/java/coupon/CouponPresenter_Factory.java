/*
 * Supplies a UserCouponsPresenter through dependency injection: get() takes the coupon contract's
 * model and then its view from their providers and passes both to newInstance, which runs the
 * presenter's constructor. create wraps a pair of providers, and newInstance builds from values
 * already in hand.
 */
package coupon;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import lib.component.user.page.CouponContract;
import lib.component.user.page.coupon.UserCouponsPresenter;

/**
 * The scope is metadata only; this factory caches nothing.
 */
@DaggerGenerated
@ScopeMetadata("lib.base.common.di.scope.ActivityScope")
@QualifierMetadata
public final class CouponPresenter_Factory implements Factory<UserCouponsPresenter> {
    public final Provider<CouponContract.Model> modelProvider;

    public final Provider<CouponContract.View> viewProvider;

    public CouponPresenter_Factory(Provider<CouponContract.Model> modelProvider,
            Provider<CouponContract.View> viewProvider) {
        this.modelProvider = modelProvider;
        this.viewProvider = viewProvider;
    }

    @Override
    public UserCouponsPresenter get() {
        // A fresh presenter comes back on each call, because this factory keeps no result of its
        // own.
        return newInstance(modelProvider.get(), viewProvider.get());
    }

    public static CouponPresenter_Factory create(Provider<CouponContract.Model> modelProvider,
            Provider<CouponContract.View> viewProvider) {
        return new CouponPresenter_Factory(modelProvider, viewProvider);
    }

    public static UserCouponsPresenter newInstance(CouponContract.Model model, CouponContract.View view) {
        // The model comes first and the view second, which is the order the constructor takes them
        // in.
        return new UserCouponsPresenter(model, view);
    }
}
