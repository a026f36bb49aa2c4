/*
 * Dagger Factory that supplies PanguContract.View by calling providerPanguView$app on its
 * PanguModule on each get. It needs no other dependency, and checkNotNullFromProvides throws if
 * the module returns null.
 */
package lib.component.goods.page.pangu;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("lib.base.common.di.scope.FragmentScope")
@QualifierMetadata
@DaggerGenerated
public final class PanguContractViewFactory implements Factory<PanguContract.View> {
  public final PanguModule module;

  public PanguContractViewFactory(PanguModule module) {
    this.module = module;
  }

  @Override
  public PanguContract.View get() {
    return provideView(module);
  }

  public static PanguContractViewFactory create(PanguModule module) {
    return new PanguContractViewFactory(module);
  }

  public static PanguContract.View provideView(PanguModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providerPanguView$app());
  }
}
