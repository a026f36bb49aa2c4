/*
 * Binds the consult Model contract: get() takes a ConsultModel from its provider and passes it to
 * the module's providerConsultModel$app, returning what that method gives back. No instance is
 * kept here; the activity scope is metadata only.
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
public final class ConsultModelFactory implements Factory<ConsultContract.Model> {
  public final ConsultModule module;

  public final Provider<ConsultModel> modelProvider;

  public ConsultModelFactory(ConsultModule module, Provider<ConsultModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  /**
   * Resolves modelProvider afresh on each call before delegating to the module.
   */
  @Override
  public ConsultContract.Model get() {
    return provideConsultModel(module, modelProvider.get());
  }

  public static ConsultModelFactory create(ConsultModule module,
      Provider<ConsultModel> modelProvider) {
    return new ConsultModelFactory(module, modelProvider);
  }

  /**
   * A null from the module method causes NullPointerException here rather than an injected null.
   */
  public static ConsultContract.Model provideConsultModel(ConsultModule instance,
      ConsultModel model) {
    return Preconditions.checkNotNullFromProvides(instance.providerConsultModel$app(model));
  }
}
