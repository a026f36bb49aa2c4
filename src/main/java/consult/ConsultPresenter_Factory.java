/*
 * Builds a UserConsultPresenter for dependency injection: get() asks each provider once per call,
 * model first and then view, and hands both to newInstance, which runs the presenter's
 * constructor. create wraps the two providers, and newInstance serves callers that already hold a
 * model and a view.
 */
package consult;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import lib.component.user.page.ConsultContract;
import lib.component.user.page.faq.service.UserConsultPresenter;

/**
 * The scope is metadata only; this factory caches nothing.
 */
@DaggerGenerated
@ScopeMetadata("lib.base.common.di.scope.ActivityScope")
@QualifierMetadata
public final class ConsultPresenter_Factory implements Factory<UserConsultPresenter> {
    public final Provider<ConsultContract.Model> modelProvider;

    public final Provider<ConsultContract.View> viewProvider;

    public ConsultPresenter_Factory(Provider<ConsultContract.Model> modelProvider,
            Provider<ConsultContract.View> viewProvider) {
        this.modelProvider = modelProvider;
        this.viewProvider = viewProvider;
    }

    @Override
    public UserConsultPresenter get() {
        // Every call returns a new presenter, because nothing from a previous call is kept here.
        return newInstance(modelProvider.get(), viewProvider.get());
    }

    public static ConsultPresenter_Factory create(Provider<ConsultContract.Model> modelProvider,
            Provider<ConsultContract.View> viewProvider) {
        return new ConsultPresenter_Factory(modelProvider, viewProvider);
    }

    public static UserConsultPresenter newInstance(ConsultContract.Model model, ConsultContract.View view) {
        return new UserConsultPresenter(model, view);
    }
}
