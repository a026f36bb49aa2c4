/*
 * Declares the activity-scoped Dagger component that joins ConsultModule with the bindings of
 * AppComponent for the help-desk consult page.
 */
package lib.component.user

import dagger.Component
import app.di.AppComponent
import lib.base.common.di.scope.ActivityScope
import lib.component.user.page.ConsultModule
import lib.component.user.page.faq.service.UserConsultActivity

/**
 * Its Dagger output is the hand-kept DaggerConsultComponent.
 */
@ActivityScope
@Component(modules = [ConsultModule::class], dependencies = [AppComponent::class])
interface ConsultComponent {
    /**
     * This must run before the activity reads any of its injected fields.
     */
    fun inject(activity: UserConsultActivity)
}
