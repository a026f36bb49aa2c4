/*
 * Cart banner with text and image, where JSON key scheme_v2 fills scheme.
 */
package lib.common.datasource.entity.news.home

import com.google.gson.annotations.SerializedName

data class CartBanner(
    val text: String? = null,
    val image: String? = null,
    @SerializedName("scheme_v2")
    val scheme: String? = null,
)
