/*
 * Declares the activity-scoped Dagger component that joins ConsultDetailModule with the bindings
 * of AppComponent for the detail page of one consult.
 */
package lib.component.user

import dagger.Component
import app.di.AppComponent
import lib.base.common.di.scope.ActivityScope
import lib.component.user.page.ConsultDetailModule
import lib.component.user.page.faq.detail.UserConsultDetailActivity

/**
 * Its Dagger output is the hand-kept DaggerConsultDetailComponent.
 */
@ActivityScope
@Component(modules = [ConsultDetailModule::class], dependencies = [AppComponent::class])
interface ConsultDetailComponent {
    /**
     * This must run before the activity reads any of its injected fields.
     */
    fun inject(activity: UserConsultDetailActivity)
}
