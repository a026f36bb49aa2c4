/*
 * Nullable ad fields; Gson fills scheme from the JSON key scheme_v2, and the other fields by name.
 */
package lib.common.datasource.entity.news

import com.google.gson.annotations.SerializedName

data class HomePageAd(
    val active: Boolean? = null,
    val image: String? = null,
    @SerializedName(value = "scheme_v2")
    val scheme: String? = null
)
