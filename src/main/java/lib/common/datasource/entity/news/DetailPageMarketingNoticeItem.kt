package lib.common.datasource.entity.news

import com.google.gson.annotations.SerializedName

/**
 * A marketing notice: an icon and title that expand into a description and a sub-description,
 * each with its colours, and the link it opens.
 */
data class DetailPageMarketingNoticeItem(
    val icon: String? = null,
    val title: String? = null,
    val title_color: String? = null,
    val title_bg_color: String? = null,
    val desc: String? = null,
    val desc_color: String? = null,
    val desc_bg_color: String? = null,
    val sub_desc: String? = null,
    val sub_desc_color: String? = null,
    val sub_desc_bg_color: String? = null,
    @SerializedName(value = "scheme_v2")
    val scheme: String? = null
)
