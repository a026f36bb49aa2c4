/*
 * Binds the address Model contract: get() takes an AddressModel from its provider and passes it
 * through the module's providerAddressModel$app, returning whatever that method yields. No
 * instance is cached here, and the activity scope is only recorded as metadata.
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
public final class AddressModelFactory implements Factory<AddressContract.Model> {
  public final AddressModule module;

  public final Provider<AddressModel> modelProvider;

  public AddressModelFactory(AddressModule module, Provider<AddressModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  /**
   * Resolves modelProvider on every call, before the module method runs.
   */
  @Override
  public AddressContract.Model get() {
    return provideAddressModel(module, modelProvider.get());
  }

  public static AddressModelFactory create(AddressModule module,
      Provider<AddressModel> modelProvider) {
    return new AddressModelFactory(module, modelProvider);
  }

  /**
   * If the module method returns null, NullPointerException is thrown here instead of the null
   * reaching the injection site.
   */
  public static AddressContract.Model provideAddressModel(AddressModule instance,
      AddressModel model) {
    return Preconditions.checkNotNullFromProvides(instance.providerAddressModel$app(model));
  }
}
