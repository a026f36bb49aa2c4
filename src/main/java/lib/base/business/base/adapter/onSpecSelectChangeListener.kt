package lib.base.business.base.adapter

/**
 * The spec values picked in the SKU sheet changed: spec name to the value picked.
 */
interface onSpecSelectChangeListener {
    fun onChange(selectSpecValue: Map<String, String>)
}
