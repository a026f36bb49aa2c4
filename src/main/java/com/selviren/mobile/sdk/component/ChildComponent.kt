package com.selviren.mobile.sdk.component

/**
 * Component that has no parent component unless it overrides [parentComponent]
 */
internal interface ChildComponent : Component {

    /**
     * The setter discards the value, so assigning a parent has no effect.
     */
    override var parentComponent: Component?
        get() = null
        set(_) {}

}
