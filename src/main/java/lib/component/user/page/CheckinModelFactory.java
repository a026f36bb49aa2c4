/*
 * Binds the check-in Model contract: get() obtains a CheckinModel from its provider and hands it
 * to the module's providerCheckinModel$app, whose return value becomes the binding. The factory
 * keeps no instance; the activity scope is metadata only.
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
public final class CheckinModelFactory implements Factory<CheckinContract.Model> {
  public final CheckinModule module;

  public final Provider<CheckinModel> modelProvider;

  public CheckinModelFactory(CheckinModule module, Provider<CheckinModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  /**
   * Calls modelProvider.get() every time, so whether the model is shared depends on that provider.
   */
  @Override
  public CheckinContract.Model get() {
    return provideCheckinModel(module, modelProvider.get());
  }

  public static CheckinModelFactory create(CheckinModule module,
      Provider<CheckinModel> modelProvider) {
    return new CheckinModelFactory(module, modelProvider);
  }

  /**
   * A null result from the module method triggers NullPointerException rather than being returned.
   */
  public static CheckinContract.Model provideCheckinModel(CheckinModule instance,
      CheckinModel model) {
    return Preconditions.checkNotNullFromProvides(instance.providerCheckinModel$app(model));
  }
}
