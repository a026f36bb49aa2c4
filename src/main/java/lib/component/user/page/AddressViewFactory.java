/*
 * Binds the address View contract by calling the module's providerAddressView$app on each get();
 * nothing is cached here and the activity scope is only recorded as metadata.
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
public final class AddressViewFactory implements Factory<AddressContract.View> {
  public final AddressModule module;

  public AddressViewFactory(AddressModule module) {
    this.module = module;
  }

  @Override
  public AddressContract.View get() {
    return provideAddressView(module);
  }

  public static AddressViewFactory create(AddressModule module) {
    return new AddressViewFactory(module);
  }

  /**
   * Works without a factory instance; if the module returns null, NullPointerException is thrown
   * instead of the null being injected.
   */
  public static AddressContract.View provideAddressView(AddressModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providerAddressView$app());
  }
}
