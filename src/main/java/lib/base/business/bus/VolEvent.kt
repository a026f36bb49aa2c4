/*
 * Carries one required mute flag, which has no default value.
 */
package lib.base.business.bus

class VolEvent constructor(
    val mute: Boolean
)
