/*
 * Holds the two user-type strings: one for registered users, one for unregistered.
 */
package lib.common.datasource.entity

class LogEventConstant {
    companion object {
        val USER_TYPE_REG = "registered"
        val USER_TYPE_UNREG = "unregistered"
    }
}
