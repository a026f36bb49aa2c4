/*
 * Binds the edit-address View contract by calling EditAddressModule's providerAddressView$app on
 * each get(); the factory keeps no instance, and the activity scope is metadata only.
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
public final class EditAddressViewFactory implements Factory<EditAddressContract.View> {
  public final EditAddressModule module;

  public EditAddressViewFactory(EditAddressModule module) {
    this.module = module;
  }

  @Override
  public EditAddressContract.View get() {
    return provideEditAddressView(module);
  }

  public static EditAddressViewFactory create(EditAddressModule module) {
    return new EditAddressViewFactory(module);
  }

  /**
   * Usable without a factory instance; a null from the module method raises NullPointerException
   * rather than being injected.
   */
  public static EditAddressContract.View provideEditAddressView(EditAddressModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providerAddressView$app());
  }
}
