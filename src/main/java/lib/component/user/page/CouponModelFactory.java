/*
 * Binds the coupon Model contract: get() obtains a CouponModel from its provider and runs it
 * through the module's providerCouponModel$app, whose result is returned. This class caches
 * nothing; the activity scope is recorded only as metadata.
 */
package lib.component.user.page;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("lib.base.common.di.scope.ActivityScope")
@QualifierMetadata
@DaggerGenerated
public final class CouponModelFactory implements Factory<CouponContract.Model> {
  public final CouponModule module;

  public final Provider<CouponModel> modelProvider;

  public CouponModelFactory(CouponModule module, Provider<CouponModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  /**
   * Calls modelProvider.get() on every invocation, so sharing of the model depends on that
   * provider.
   */
  @Override
  public CouponContract.Model get() {
    return provideCouponModel(module, modelProvider.get());
  }

  public static CouponModelFactory create(CouponModule module,
      Provider<CouponModel> modelProvider) {
    return new CouponModelFactory(module, modelProvider);
  }

  /**
   * If the module method returns null, NullPointerException is thrown instead of the null reaching
   * the injection site.
   */
  public static CouponContract.Model provideCouponModel(CouponModule instance,
      CouponModel model) {
    return Preconditions.checkNotNullFromProvides(instance.providerCouponModel$app(model));
  }
}
