/*
 * Builds a HomeItemPresenter from a contract model and a contract view taken from two providers,
 * under the FragmentScope metadata string. Each get() fetches both again and passes them straight
 * to the presenter constructor, so this factory holds no presenter between calls.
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
public final class HomeItemPresenterFactory implements Factory<HomeItemPresenter> {
  public final Provider<HomeItemContract.Model> modelProvider;

  public final Provider<HomeItemContract.View> viewProvider;

  public HomeItemPresenterFactory(Provider<HomeItemContract.Model> modelProvider,
      Provider<HomeItemContract.View> viewProvider) {
    this.modelProvider = modelProvider;
    this.viewProvider = viewProvider;
  }

  @Override
  public HomeItemPresenter get() {
    // Java evaluates arguments left to right, so the model provider runs before the view provider,
    // and any side effects of the two happen in that order.
    return newInstance(modelProvider.get(), viewProvider.get());
  }

  public static HomeItemPresenterFactory create(Provider<HomeItemContract.Model> modelProvider,
      Provider<HomeItemContract.View> viewProvider) {
    return new HomeItemPresenterFactory(modelProvider, viewProvider);
  }

  public static HomeItemPresenter newInstance(HomeItemContract.Model model,
      HomeItemContract.View view) {
    return new HomeItemPresenter(model, view);
  }
}
