/*
 * Sets the presenter field of a BusinessMvpFragment from a Provider. The constructor or create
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
public final class BusinessMvpFragment_MembersInjector<T extends BasePresenter<?, ?>> implements MembersInjector<BusinessMvpFragment<T>> {
  public final Provider<T> presenterProvider;

  public BusinessMvpFragment_MembersInjector(Provider<T> mPresenterProvider) {
    this.presenterProvider = mPresenterProvider;
  }

  public static <T extends BasePresenter<?, ?>> MembersInjector<BusinessMvpFragment<T>> create(
      Provider<T> mPresenterProvider) {
    return new BusinessMvpFragment_MembersInjector<T>(mPresenterProvider);
  }

  @Override
  public void injectMembers(BusinessMvpFragment<T> instance) {
    // Each call asks the provider again, so whether fragments share a presenter depends on how the
    // provider is scoped.
    injectMPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("lib.base.business.base.BusinessMvpFragment.mPresenter")
  public static <T extends BasePresenter<?, ?>> void injectMPresenter(
      BusinessMvpFragment<T> instance, T mPresenter) {
    instance.mPresenter = mPresenter;
  }
}
