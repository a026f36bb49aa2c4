package lib.base.common.di.scope

import javax.inject.Scope

/** One instance per fragment component. */
@Scope
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class FragmentScope
