/*
 * Supplies HotSearchContract.Model: each get() asks modelProvider for a HotSearchModel and hands
 * it to the module's providerHotSearchModel$app, whose result becomes the returned model. The
 * binding is marked with FragmentScope, and the static create and provider methods let callers
 * build the factory or call the module step directly.
 */
package lib.component.goods.page.search;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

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
public final class HotSearchModelFactory implements Factory<HotSearchContract.Model> {
  public final HotSearchModule module;

  public final Provider<HotSearchModel> modelProvider;

  public HotSearchModelFactory(HotSearchModule module, Provider<HotSearchModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public HotSearchContract.Model get() {
    return providerHotSearchModel$app(module, modelProvider.get());
  }

  public static HotSearchModelFactory create(
      HotSearchModule module, Provider<HotSearchModel> modelProvider) {
    return new HotSearchModelFactory(module, modelProvider);
  }

  public static HotSearchContract.Model providerHotSearchModel$app(
      HotSearchModule instance, HotSearchModel model) {
    // A null result from providerHotSearchModel$app stops here with NullPointerException rather
    // than reaching the caller.
    return Preconditions.checkNotNullFromProvides(
      instance.providerHotSearchModel$app(model));
  }
}
