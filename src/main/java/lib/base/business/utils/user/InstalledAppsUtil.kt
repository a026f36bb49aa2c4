/*
 * Reads and writes a single Long count of installed apps in shared preferences under one fixed
 * key, defaulting to 0.
 */
package lib.base.business.utils.user

import lib.base.common.utils.SPUtils

object InstalledAppsUtil {

    fun getInstalledAppCount(): Long {
        //安装app
        return SPUtils.getInstance()
            .getLong("installedapp_1week_count", 0)
    }

    fun setInstalledAppCount(data: Long) {
        //安装app
        SPUtils.getInstance()
            .putLong("installedapp_1week_count", data)
    }
}
