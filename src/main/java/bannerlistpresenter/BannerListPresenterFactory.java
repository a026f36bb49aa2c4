/*
 * Builds a BannerListPresenter from a banner-list model and view. get asks both providers, model
 * first, and hands them to newInstance. create wraps the providers, and newInstance builds the
 * presenter from objects already held.
 */
package bannerlistpresenter;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;
import lib.component.goods.page.home.BannerListContract;
import lib.component.goods.page.home.bannerlist.BannerListPresenter;

/**
 * The ActivityScope here is only recorded as metadata. The factory keeps no instance, so each get
 * returns a new presenter unless the caller wraps it.
 */
@ScopeMetadata("lib.base.common.di.scope.ActivityScope")
@QualifierMetadata
@DaggerGenerated
public final class BannerListPresenterFactory implements Factory<BannerListPresenter> {
  public final Provider<BannerListContract.Model> modelProvider;

  public final Provider<BannerListContract.View> viewProvider;

  public BannerListPresenterFactory(Provider<BannerListContract.Model> modelProvider,
      Provider<BannerListContract.View> viewProvider) {
    this.modelProvider = modelProvider;
    this.viewProvider = viewProvider;
  }

  @Override
  public BannerListPresenter get() {
    return newInstance(modelProvider.get(), viewProvider.get());
  }

  public static BannerListPresenterFactory create(Provider<BannerListContract.Model> modelProvider,
      Provider<BannerListContract.View> viewProvider) {
    return new BannerListPresenterFactory(modelProvider, viewProvider);
  }

  public static BannerListPresenter newInstance(BannerListContract.Model model, BannerListContract.View view) {
    return new BannerListPresenter(model, view);
  }
}
