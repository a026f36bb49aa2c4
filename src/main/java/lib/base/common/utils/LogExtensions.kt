package lib.base.common.utils

/** Logs this text through LogUtils.log. */
fun String.log() = LogUtils.log(this)
