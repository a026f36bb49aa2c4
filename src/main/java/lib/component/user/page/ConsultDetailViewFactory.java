/*
 * Binds the consult-detail View contract by invoking the module's providerConsultDetailView$app on
 * each get(); the factory holds no cached view, and the activity scope is only recorded as
 * metadata.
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
public final class ConsultDetailViewFactory implements Factory<ConsultDetailContract.View> {
  public final ConsultDetailModule module;

  public ConsultDetailViewFactory(ConsultDetailModule module) {
    this.module = module;
  }

  @Override
  public ConsultDetailContract.View get() {
    return provideConsultDetailView(module);
  }

  public static ConsultDetailViewFactory create(ConsultDetailModule module) {
    return new ConsultDetailViewFactory(module);
  }

  /**
   * Usable without a factory instance; a null from the module method raises NullPointerException
   * rather than being passed on.
   */
  public static ConsultDetailContract.View provideConsultDetailView(ConsultDetailModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providerConsultDetailView$app());
  }
}
