package lib.base.common.http

/**
 * A request that the server answered with a non-zero code.
 */
class ApiException(val code: Int, msg: String?) : RuntimeException(msg) {
    constructor(msg: String?) : this(-1, msg)
}
