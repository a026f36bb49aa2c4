/*
 * Builds a GoodsDetailPresenter from a contract model and a contract view taken from two
 * providers. Each get() fetches both again and passes them straight to the presenter constructor,
 * so this factory holds no presenter, model or view between calls.
 */
package lib.component.goods.page.goodsdetail;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("lib.base.common.di.scope.ActivityScope")
@QualifierMetadata
@DaggerGenerated
public final class GoodsDetailPresenterFactory implements Factory<GoodsDetailPresenter> {
  public final Provider<GoodsDetailContract.Model> modelProvider;

  public final Provider<GoodsDetailContract.View> viewProvider;

  public GoodsDetailPresenterFactory(Provider<GoodsDetailContract.Model> modelProvider,
      Provider<GoodsDetailContract.View> viewProvider) {
    this.modelProvider = modelProvider;
    this.viewProvider = viewProvider;
  }

  @Override
  public GoodsDetailPresenter get() {
    // Java evaluates arguments left to right, so the model provider runs before the view provider,
    // and any side effects of the two happen in that order.
    return newInstance(modelProvider.get(), viewProvider.get());
  }

  public static GoodsDetailPresenterFactory create(
      Provider<GoodsDetailContract.Model> modelProvider,
      Provider<GoodsDetailContract.View> viewProvider) {
    return new GoodsDetailPresenterFactory(modelProvider, viewProvider);
  }

  public static GoodsDetailPresenter newInstance(GoodsDetailContract.Model model,
      GoodsDetailContract.View view) {
    return new GoodsDetailPresenter(model, view);
  }
}
