/*
 * Provides the user coupons screen's dependencies and injects its presenter into
 * UserCouponsActivity. A CouponModule and an AppComponent must both be set on the builder, or
 * build throws. The component's initialize chains the AppComponent's repository manager into the
 * concrete coupon model, then the contract Model, the contract View and the presenter built from
 * those two. DoubleCheck wraps every link except the repository one, so each of those is created
 * once per component and reused afterwards.
 */
package lib.component.user;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import coupon.CouponPresenter_Factory;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import app.di.AppComponent;

import javax.inject.Provider;

import lib.base.business.base.BusinessMvpActivity_MembersInjector;
import lib.component.user.page.CouponContract;
import lib.component.user.page.CouponModel;
import lib.component.user.page.CouponModelFactory;
import lib.component.user.page.CouponModule;
import lib.component.user.page.CouponViewFactory;
import lib.component.user.page.coupon.UserCouponsActivity;
import lib.component.user.page.coupon.UserCouponsPresenter;

import models.CouponModel_Factory;

import app.inject.ServiceManager;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerCouponComponent {
  public static CouponComponentBuilder builder() {
    return new CouponComponentBuilder();
  }

  public static final class CouponComponentBuilder {
    public CouponModule couponModule;

    public AppComponent appComponent;

    public CouponComponentBuilder() {
    }

    public CouponComponentBuilder couponModule(CouponModule couponModule) {
      // A null argument throws right here, so the builder never stores null.
      this.couponModule = Preconditions.checkNotNull(couponModule);
      return this;
    }

    public CouponComponentBuilder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public CouponComponent build() {
      // Throws if either module or AppComponent was left unset, before any provider is created.
      Preconditions.checkBuilderRequirement(couponModule, CouponModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new CouponComponentImpl(couponModule, appComponent);
    }
  }

  public static final class CouponComponentImpl implements CouponComponent {
    public final CouponComponentImpl component = this;

    /**
     * Uncached, so each get re-reads the repository manager from the AppComponent.
     */
    public Provider<ServiceManager> serviceProvider;

    public Provider<CouponModel> couponModelProvider;

    public Provider<CouponContract.Model> couponModelProvider2;

    public Provider<CouponContract.View> viewProvider;

    public Provider<UserCouponsPresenter> presenterProvider;

    public CouponComponentImpl(CouponModule couponModule, AppComponent appComponentParam) {

      initialize(couponModule, appComponentParam);

    }

    /**
     * Assignment order follows dependencies: each create takes providers set on previous lines,
     * and moving a line earlier would pass null.
     */
    public final void initialize(final CouponModule couponModule, final AppComponent appComponent) {
      this.serviceProvider = new CouponServiceProvider(appComponent);
      this.couponModelProvider = DoubleCheck.provider(CouponModel_Factory.create(serviceProvider));
      // The contract Model comes from the module's provide method applied to the cached concrete
      // model.
      this.couponModelProvider2 = DoubleCheck.provider(CouponModelFactory.create(couponModule, couponModelProvider));
      this.viewProvider = DoubleCheck.provider(CouponViewFactory.create(couponModule));
      this.presenterProvider = DoubleCheck.provider(CouponPresenter_Factory.create(couponModelProvider2, viewProvider));
    }

    @Override
    public void inject(UserCouponsActivity activity) {
      injectUserCouponsActivity(activity);
    }

    @CanIgnoreReturnValue
    public final UserCouponsActivity injectUserCouponsActivity(UserCouponsActivity instance) {
      // Writes the cached presenter into the activity's mPresenter; later injections through this
      // component get the same one.
      BusinessMvpActivity_MembersInjector.injectMPresenter(instance, presenterProvider.get());
      return instance;
    }

    public static final class CouponServiceProvider implements Provider<ServiceManager> {
      public final AppComponent appComponent;

      public CouponServiceProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public ServiceManager get() {
        // Throws if the AppComponent yields no repository manager.
        return Preconditions.checkNotNullFromComponent(appComponent.getRepositoryManager());
      }
    }
  }
}
