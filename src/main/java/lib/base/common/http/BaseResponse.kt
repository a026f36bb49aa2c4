package lib.base.common.http

/**
 * The server's envelope: `{"code":0,"msg":"ok","data":...}`. Only code 0 is a success.
 */
class BaseResponse<T>(
    var code: Int = -1,
    var msg: String? = null,
    var data: T? = null
) {
    fun isSuccess(): Boolean = code == 0
}
