/*
 * Builds a UserMainPresenter from the Model and View bindings: get() resolves modelProvider, then
 * viewProvider, and passes both to the presenter constructor. Each call constructs a new presenter
 * here; the fragment scope is recorded only as metadata.
 */
package lib.component.user.page;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("lib.base.common.di.scope.FragmentScope")
@QualifierMetadata
@DaggerGenerated
public final class UserMainPresenterFactory implements Factory<UserMainPresenter> {
  public final Provider<UserMainContract.Model> modelProvider;

  public final Provider<UserMainContract.View> viewProvider;

  public UserMainPresenterFactory(Provider<UserMainContract.Model> modelProvider,
      Provider<UserMainContract.View> viewProvider) {
    this.modelProvider = modelProvider;
    this.viewProvider = viewProvider;
  }

  /**
   * Java evaluates arguments left to right, so the model is always obtained before the view.
   */
  @Override
  public UserMainPresenter get() {
    return newUserMainPresenter(modelProvider.get(), viewProvider.get());
  }

  public static UserMainPresenterFactory create(Provider<UserMainContract.Model> modelProvider,
      Provider<UserMainContract.View> viewProvider) {
    return new UserMainPresenterFactory(modelProvider, viewProvider);
  }

  /**
   * No null check is applied, because a constructor result cannot be null.
   */
  public static UserMainPresenter newUserMainPresenter(
      UserMainContract.Model model, UserMainContract.View view) {
    return new UserMainPresenter(model, view);
  }
}
