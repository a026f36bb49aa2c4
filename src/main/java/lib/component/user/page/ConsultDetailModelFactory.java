/*
 * Binds the consult-detail Model contract: get() fetches a ConsultDetailModel from its provider
 * and feeds it to the module's providerConsultDetailModel$app, returning that method's result.
 * Nothing is cached in this class; the activity scope appears only as metadata for the component.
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
public final class ConsultDetailModelFactory implements Factory<ConsultDetailContract.Model> {
  public final ConsultDetailModule module;

  public final Provider<ConsultDetailModel> modelProvider;

  public ConsultDetailModelFactory(ConsultDetailModule module,
      Provider<ConsultDetailModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  /**
   * The provider is queried on each call before the module method, so any reuse of the model is
   * decided by that provider.
   */
  @Override
  public ConsultDetailContract.Model get() {
    return provideConsultDetailModel(module, modelProvider.get());
  }

  public static ConsultDetailModelFactory create(ConsultDetailModule module,
      Provider<ConsultDetailModel> modelProvider) {
    return new ConsultDetailModelFactory(module, modelProvider);
  }

  /**
   * Throws NullPointerException if the module method yields null.
   */
  public static ConsultDetailContract.Model provideConsultDetailModel(ConsultDetailModule instance,
      ConsultDetailModel model) {
    return Preconditions.checkNotNullFromProvides(instance.providerConsultDetailModel$app(model));
  }
}
