package com.selviren.mobile.sdk.hybrid

import com.selviren.mobile.sdk.component.Component
import com.selviren.mobile.sdk.core.io.assets.base.load
import com.selviren.mobile.sdk.core.util.CallbackDelegate

/**
 * Shared logic for checking if URL is black listed in hybrid integrations
 */
internal class UrlBlacklistComponent(parentComponent: Component) : Component {

    override var parentComponent: Component? by CallbackDelegate(parentComponent)

    /**
     * Checks whether passed url matches one of the passed url patterns, by default those from the loaded config
     * @param url a string that would be analyzed
     * @param blacklistedUrls a list of wildcard (*) url patterns
     */
    internal fun isBlacklisted(
        url: String,
        blacklistedUrls: ArrayList<String>? = configManager?.load()?.configuration?.featureToggles?.blacklistUrls
    ): Boolean {
        // A missing pattern list means no URL is blacklisted.
        blacklistedUrls ?: return false

        return blacklistedUrls.any { blackListedUrl ->
            try {
                val escapedBlackListedUrl = blackListedUrl.escapeRegex().replace("*", ".*")
                Regex(escapedBlackListedUrl, RegexOption.IGNORE_CASE).matches(url)
            } catch (e: Throwable) {
                false
            }
        }
    }

    private fun String.escapeRegex(): String {
        var result = this
        // The backslash is escaped first so the backslashes added for later characters are not
        // doubled.
        listOf("\\", ".", "+", "?", "^", "$", "(", ")", "[", "]", "{", "}", "|").forEach {
            result = result.replace(it, "\\$it")
        }
        return result
    }
}
