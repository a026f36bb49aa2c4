/*
 * Carries a cart update result; changeUpdateInfo defaults to true, status to -1.
 */
package lib.base.business.bus

class UpdateCartEvent constructor(
    var status: Int = -1,
    val changeUpdateInfo:Boolean = true,
) {
    companion object {
        const val SUCCESS = 0;
        const val FAIL = 1;
    }
}
