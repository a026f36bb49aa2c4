package lib.common.datasource.entity.news.home

import com.google.gson.annotations.SerializedName

/**
 * 广告
 */
data class NewAdBanner(
    val image: String? = null,
    @SerializedName("scheme_v2")
    val scheme: String? = null
)
