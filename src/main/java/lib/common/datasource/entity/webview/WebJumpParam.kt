/*
 * Carries four optional jump parameters, each nullable and defaulting to null.
 */
package lib.common.datasource.entity.webview

data class WebJumpParam(
    val skuId: String? = null,
    val pageSource: String? = null,
    val pageSourcePosition: Int? = null,
    val reqUuid: String? = null
)
