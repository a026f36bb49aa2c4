/*
 * Carries a tab index; MAIN, value 0, is the only defined tab.
 */
package lib.base.business.bus

class MainTabEvent(val tab: Int) {
    companion object {
        //产品页
        const val MAIN = 0
    }
}
