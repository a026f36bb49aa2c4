package lib.base.common.http

/**
 * The server's envelope: `{"code":200,"data":...}`, or a failure code with its `error` text. Only code 200
 * is a success, as its callers (KlarnaPayDialog) read it.
 */
class BaseResponse<T>(
    var code: Int = -1,
    var error: String? = null,
    var data: T? = null
) {
    fun isSuccess(): Boolean = code == 200
}
