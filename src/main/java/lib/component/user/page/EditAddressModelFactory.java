/*
 * Binds the edit-address Model contract: get() takes an EditAddressModel from its provider and
 * passes it to EditAddressModule's providerAddressModel$app, returning that method's result.
 * Nothing is cached here, and the activity scope is only recorded as metadata.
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
public final class EditAddressModelFactory implements Factory<EditAddressContract.Model> {
  public final EditAddressModule module;

  public final Provider<EditAddressModel> modelProvider;

  public EditAddressModelFactory(EditAddressModule module,
      Provider<EditAddressModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  /**
   * Queries modelProvider on every call before handing the model to the module.
   */
  @Override
  public EditAddressContract.Model get() {
    return provideEditAddressModel(module, modelProvider.get());
  }

  public static EditAddressModelFactory create(EditAddressModule module,
      Provider<EditAddressModel> modelProvider) {
    return new EditAddressModelFactory(module, modelProvider);
  }

  /**
   * The module method invoked is providerAddressModel$app on EditAddressModule; if it returns
   * null, NullPointerException is thrown.
   */
  public static EditAddressContract.Model provideEditAddressModel(EditAddressModule instance,
      EditAddressModel model) {
    return Preconditions.checkNotNullFromProvides(instance.providerAddressModel$app(model));
  }
}
