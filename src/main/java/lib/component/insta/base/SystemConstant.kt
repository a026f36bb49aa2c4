/*
 * Empty holder: the bare companion object declares no values.
 */
package lib.component.insta.base

class SystemConstant {
    companion object
}
