/*
 * Supplies a UserConsultDetailPresenter through dependency injection. get() draws a model and then
 * a view from the two providers on every call and passes them to newInstance, which calls the
 * presenter's constructor with them. create only wraps the providers, and newInstance is the entry
 * point for code that already has both parts.
 */
package consultdetail;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import lib.component.user.page.ConsultDetailContract;
import lib.component.user.page.faq.detail.UserConsultDetailPresenter;

/**
 * The scope is metadata only; this factory caches nothing.
 */
@DaggerGenerated
@ScopeMetadata("lib.base.common.di.scope.ActivityScope")
@QualifierMetadata
public final class ConsultDetailPresenter_Factory implements Factory<UserConsultDetailPresenter> {
    public final Provider<ConsultDetailContract.Model> modelProvider;

    public final Provider<ConsultDetailContract.View> viewProvider;

    public ConsultDetailPresenter_Factory(Provider<ConsultDetailContract.Model> modelProvider,
            Provider<ConsultDetailContract.View> viewProvider) {
        this.modelProvider = modelProvider;
        this.viewProvider = viewProvider;
    }

    @Override
    public UserConsultDetailPresenter get() {
        // Nothing is stored between calls, so two calls give two presenters; whether they share a
        // model or a view depends only on the providers.
        return newInstance(modelProvider.get(), viewProvider.get());
    }

    public static ConsultDetailPresenter_Factory create(Provider<ConsultDetailContract.Model> modelProvider,
            Provider<ConsultDetailContract.View> viewProvider) {
        return new ConsultDetailPresenter_Factory(modelProvider, viewProvider);
    }

    public static UserConsultDetailPresenter newInstance(ConsultDetailContract.Model model, ConsultDetailContract.View view) {
        return new UserConsultDetailPresenter(model, view);
    }
}
