/*
 * Supplies a HotSearchPresenter through dependency injection: get() fetches a model and then a
 * view from the providers on each call and gives both to newInstance, which invokes the
 * presenter's constructor.
 */
package hotsearch;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;
import lib.component.goods.page.search.HotSearchContract;
import lib.component.goods.page.search.hot.HotSearchPresenter;

/**
 * The FragmentScope name is recorded only as metadata; this factory keeps no instance, so every
 * get() builds a new presenter.
 */
@ScopeMetadata("lib.base.common.di.scope.FragmentScope")
@QualifierMetadata
@DaggerGenerated
public final class HotSearchPresenterFactory implements Factory<HotSearchPresenter> {
  public final Provider<HotSearchContract.Model> modelProvider;

  public final Provider<HotSearchContract.View> viewProvider;

  public HotSearchPresenterFactory(Provider<HotSearchContract.Model> modelProvider,
      Provider<HotSearchContract.View> viewProvider) {
    this.modelProvider = modelProvider;
    this.viewProvider = viewProvider;
  }

  @Override
  public HotSearchPresenter get() {
    return newInstance(modelProvider.get(), viewProvider.get());
  }

  public static HotSearchPresenterFactory create(Provider<HotSearchContract.Model> modelProvider,
      Provider<HotSearchContract.View> viewProvider) {
    // Only stores the providers; nothing is requested from them until get() runs.
    return new HotSearchPresenterFactory(modelProvider, viewProvider);
  }

  public static HotSearchPresenter newInstance(HotSearchContract.Model model, HotSearchContract.View view) {
    return new HotSearchPresenter(model, view);
  }
}
