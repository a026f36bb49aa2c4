/*
 * Binds the coupon View contract by calling the module's providerCouponView$app on each get(); no
 * view is cached and the activity scope is metadata only.
 */
package lib.component.user.page;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("lib.base.common.di.scope.ActivityScope")
@QualifierMetadata
@DaggerGenerated
public final class CouponViewFactory implements Factory<CouponContract.View> {
  public final CouponModule module;

  public CouponViewFactory(CouponModule module) {
    this.module = module;
  }

  @Override
  public CouponContract.View get() {
    return provideCouponView(module);
  }

  public static CouponViewFactory create(CouponModule module) {
    return new CouponViewFactory(module);
  }

  /**
   * Usable without a factory instance; a null from the module throws NullPointerException.
   */
  public static CouponContract.View provideCouponView(CouponModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providerCouponView$app());
  }
}
