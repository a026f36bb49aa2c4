/*
 * Exposes the application's dependency graph, which may be absent (null).
 */
package lib.base.common.base

import app.di.AppComponent

interface App {
    fun getAppComponent(): AppComponent?
}
