/*
 * Empty holder: the bare companion object declares no keys.
 */
package lib.component.insta.base

class SPConstant {
    companion object
}
