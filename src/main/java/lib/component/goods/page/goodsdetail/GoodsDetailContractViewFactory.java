/*
 * Supplies GoodsDetailContract.View by calling the held module's providerGoodsDetailView$app on
 * every get(), with no other dependency. The factory keeps no view between calls, so any reuse has
 * to come from the module or from scoping around this factory.
 */
package lib.component.goods.page.goodsdetail;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("lib.base.common.di.scope.ActivityScope")
@QualifierMetadata
@DaggerGenerated
public final class GoodsDetailContractViewFactory implements Factory<GoodsDetailContract.View> {
  public final GoodsDetailModule module;

  public GoodsDetailContractViewFactory(GoodsDetailModule module) {
    this.module = module;
  }

  @Override
  public GoodsDetailContract.View get() {
    return provideView(module);
  }

  public static GoodsDetailContractViewFactory create(GoodsDetailModule module) {
    return new GoodsDetailContractViewFactory(module);
  }

  public static GoodsDetailContract.View provideView(GoodsDetailModule instance) {
    // A null from the module fails here with NullPointerException instead of being returned.
    return Preconditions.checkNotNullFromProvides(instance.providerGoodsDetailView$app());
  }
}
