/*
 * Builds a HomePageV2Presenter from a contract model and a contract view taken from two providers.
 * Each get() fetches both again and passes them straight to the presenter constructor, so this
 * factory holds no presenter, model or view between calls.
 */
package lib.component.goods.page.home;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("lib.base.common.di.scope.FragmentScope")
@QualifierMetadata
@DaggerGenerated
public final class HomePageV2PresenterFactory implements Factory<HomePageV2Presenter> {
  public final Provider<HomePageV2Contract.Model> modelProvider;

  public final Provider<HomePageV2Contract.View> viewProvider;

  public HomePageV2PresenterFactory(Provider<HomePageV2Contract.Model> modelProvider,
      Provider<HomePageV2Contract.View> viewProvider) {
    this.modelProvider = modelProvider;
    this.viewProvider = viewProvider;
  }

  @Override
  public HomePageV2Presenter get() {
    // Java evaluates arguments left to right, so the model provider runs before the view provider,
    // and any side effects of the two happen in that order.
    return newInstance(modelProvider.get(), viewProvider.get());
  }

  public static HomePageV2PresenterFactory create(Provider<HomePageV2Contract.Model> modelProvider,
      Provider<HomePageV2Contract.View> viewProvider) {
    return new HomePageV2PresenterFactory(modelProvider, viewProvider);
  }

  public static HomePageV2Presenter newInstance(HomePageV2Contract.Model model,
      HomePageV2Contract.View view) {
    return new HomePageV2Presenter(model, view);
  }
}
