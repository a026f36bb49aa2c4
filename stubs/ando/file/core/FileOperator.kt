// Stand-in for FileOperator (ando.file.core), a file helper library served only from JitPack. The app
// only initialises it; the stand-in keeps the application and the debug switch.
package ando.file.core

import android.app.Application

object FileOperator {
    var application: Application? = null
        private set
    var isDebug = false
        private set

    @JvmStatic fun init(application: Application, isDebug: Boolean) {
        this.application = application
        this.isDebug = isDebug
    }
}
