/*
 * Derives environment flags from a fixed build-type constant and stored preferences, and treats
 * payment environment 0 as live.
 */
package lib.base.business.utils

import lib.base.common.utils.SPUtils

object EnvUtils {
    // 当前编译的构建类型
    private const val BUILD_TYPE = "release"

    // 判断是否为正式环境
    fun isReleaseBuildType(): Boolean {
        return BUILD_TYPE != "debug" &&
                BUILD_TYPE != "stag"
    }

    // 支付环境
    fun paymentEnv(): Int {
        return if (isReleaseBuildType()) 0 else {
            // Only a non-release build type reaches here; the stored custom-host flag, which
            // defaults to false, selects environment 1.
            if (useCustomHost()) 1 else 0
        }
    }

    fun isPaymentAlive(): Boolean {
        return paymentEnv() == 0
    }

    fun useCustomHost(): Boolean {
        return SPUtils.getInstance().getBoolean("sp_is_custom_host", false)
    }

    fun useCustomECHost(): Boolean {
        return SPUtils.getInstance().getBoolean("sp_is_custom_ec_host", false)
    }

}
