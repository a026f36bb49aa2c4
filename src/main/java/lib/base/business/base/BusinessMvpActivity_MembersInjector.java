/*
 * Sets the presenter field of a BusinessMvpActivity from a Provider. The constructor or create
 * keeps the provider; each injectMembers call takes one presenter from it and passes it to the
 * static injectMPresenter, which writes mPresenter directly. The static setter can also be called
 * alone with a presenter obtained elsewhere.
 */
package lib.base.business.base;

import dagger.MembersInjector;

import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

import lib.base.common.base.mvp.BasePresenter;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BusinessMvpActivity_MembersInjector<P extends BasePresenter<?, ?>> implements MembersInjector<BusinessMvpActivity<P>> {
  public final Provider<P> presenterProvider;

  public BusinessMvpActivity_MembersInjector(Provider<P> mPresenterProvider) {
    this.presenterProvider = mPresenterProvider;
  }

  public static <P extends BasePresenter<?, ?>> MembersInjector<BusinessMvpActivity<P>> create(
      Provider<P> mPresenterProvider) {
    return new BusinessMvpActivity_MembersInjector<P>(mPresenterProvider);
  }

  @Override
  public void injectMembers(BusinessMvpActivity<P> instance) {
    // Each call asks the provider again, so whether activities share a presenter depends on how
    // the provider is scoped.
    injectMPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("lib.base.business.base.BusinessMvpActivity.mPresenter")
  public static <P extends BasePresenter<?, ?>> void injectMPresenter(
      BusinessMvpActivity<P> instance, P mPresenter) {
    instance.mPresenter = mPresenter;
  }
}
