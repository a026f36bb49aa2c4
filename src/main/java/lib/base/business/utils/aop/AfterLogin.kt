package lib.base.business.utils.aop

/**
 * A method that runs only for a signed-in user: AfterLoginAspect opens the login first and runs
 * it once the login succeeds.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class AfterLogin
