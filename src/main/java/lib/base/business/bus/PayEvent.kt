/*
 * Payment result: status, default -1 matching neither constant, plus an optional entries list.
 */
package lib.base.business.bus

/**
 * @description 支付回调
 */
class PayEvent(
    var status: Int = -1,
    var entries: List<String>? = null
) {
    companion object {
        const val SUCCESS = 0;
        const val FAIL = 1;
    }
}
