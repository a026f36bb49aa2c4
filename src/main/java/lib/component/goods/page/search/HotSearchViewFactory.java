/*
 * Supplies HotSearchContract.View by forwarding each get() to the module's
 * providerHotSearchView$app, taking no further dependencies; the binding is marked with
 * FragmentScope.
 */
package lib.component.goods.page.search;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Description :dagger 生成类
 */
@ScopeMetadata("lib.base.common.di.scope.FragmentScope")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class HotSearchViewFactory implements Factory<HotSearchContract.View> {
  public final HotSearchModule module;

  public HotSearchViewFactory(HotSearchModule module) {
    this.module = module;
  }

  @Override
  public HotSearchContract.View get() {
    return providerHotSearchView$app(module);
  }

  public static HotSearchViewFactory create(HotSearchModule module) {
    return new HotSearchViewFactory(module);
  }

  public static HotSearchContract.View providerHotSearchView$app(
      HotSearchModule instance) {
    // If the module returns null, this throws NullPointerException instead of passing the null on.
    return Preconditions.checkNotNullFromProvides(instance.providerHotSearchView$app());
  }
}
