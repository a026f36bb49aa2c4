/*
 * Binds the consult View contract by calling the module's providerConsultView$app on every get();
 * nothing is cached and the activity scope is only recorded as metadata.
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
public final class ConsultViewFactory implements Factory<ConsultContract.View> {
  public final ConsultModule module;

  public ConsultViewFactory(ConsultModule module) {
    this.module = module;
  }

  @Override
  public ConsultContract.View get() {
    return provideConsultView(module);
  }

  public static ConsultViewFactory create(ConsultModule module) {
    return new ConsultViewFactory(module);
  }

  /**
   * Usable without a factory instance; NullPointerException is thrown if the module returns null.
   */
  public static ConsultContract.View provideConsultView(ConsultModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providerConsultView$app());
  }
}
