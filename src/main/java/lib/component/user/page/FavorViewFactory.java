/*
 * Binds the favor View contract by calling the module's providerFavorView$app on each get();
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
public final class FavorViewFactory implements Factory<FavorContract.View> {
  public final FavorModule module;

  public FavorViewFactory(FavorModule module) {
    this.module = module;
  }

  @Override
  public FavorContract.View get() {
    return provideFavorView(module);
  }

  public static FavorViewFactory create(FavorModule module) {
    return new FavorViewFactory(module);
  }

  /**
   * Usable without a factory instance; a null from the module throws NullPointerException.
   */
  public static FavorContract.View provideFavorView(FavorModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providerFavorView$app());
  }
}
