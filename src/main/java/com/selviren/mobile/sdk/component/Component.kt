/*
 * Each service property defaults to asking the parent component, so a lookup walks up the
 * parentComponent chain. It stops at the first component that overrides the property, or yields
 * null where a parent is null. Implementations supply parentComponent and override only the
 * services they own, and descendants reach those services without holding references to them.
 */
package com.selviren.mobile.sdk.component

import com.selviren.mobile.DebugManager
import com.selviren.mobile.sdk.api.component.KlarnaComponent
import com.selviren.mobile.sdk.diagnostics.AnalyticsManager
import com.selviren.mobile.sdk.core.io.assets.controller.AssetsController
import com.selviren.mobile.sdk.core.io.assets.manager.config.ConfigManager
import com.selviren.mobile.sdk.core.natives.apifeatures.ApiFeaturesManager
import com.selviren.mobile.sdk.core.natives.browser.SandboxBrowserController
import com.selviren.mobile.sdk.core.natives.experiments.ExperimentsManager
import com.selviren.mobile.sdk.core.natives.options.OptionsController
import com.selviren.mobile.sdk.core.natives.permissions.PermissionsController

/**
 * Adds shortcuts to get reference to controllers through nested [parentComponent] recursively
 */
internal interface Component {
    /**
     * Parent component that controllers are looked up from
     */
    var parentComponent: Component?

    val sandboxBrowserController: SandboxBrowserController?
        get() = parentComponent?.sandboxBrowserController

    /**
     * The parent chain must end in null or in an override, because a cycle would recurse with no
     * end.
     */
    val optionsController: OptionsController?
        get() = parentComponent?.optionsController

    val permissionsController: PermissionsController?
        get() = parentComponent?.permissionsController

    val debugManager: DebugManager?
        get() = parentComponent?.debugManager

    /**
     * logEvent reads this property and, when it is null, sends events to the fallback logger
     * instead.
     */
    val analyticsManager: AnalyticsManager?
        get() = parentComponent?.analyticsManager

    val assetsController: AssetsController?
        get() = parentComponent?.assetsController

    val experimentsManager: ExperimentsManager?
        get() = parentComponent?.experimentsManager

    val klarnaComponent: KlarnaComponent?
        get() = parentComponent?.klarnaComponent

    val configManager: ConfigManager?
        get() = parentComponent?.configManager

    val apiFeaturesManager: ApiFeaturesManager?
        get() = parentComponent?.apiFeaturesManager
}
