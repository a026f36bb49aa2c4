/*
 * Groups six string fields describing a jump target, each defaulting to an empty string so
 * partially filled data still constructs.
 */
package lib.common.datasource.entity.webview

data class JumpUrlInfo(val pathname: String = "",
                       val state: String = "",
                       val search: String = "",
                       val cm_checkout_entries: String = "",
                       val region: String = "",
                       val deeplink: String = "")
