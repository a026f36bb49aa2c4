package lib.common.datasource.entity.news

import com.google.gson.annotations.SerializedName

/**
 * The countdown of an item's activity, while active: it ends at end_nanos, with a text and the
 * link it opens.
 */
data class CountDownTimer(
    val active: Boolean? = null,
    val end_nanos: String? = null,
    val text: String? = null,
    @SerializedName(value = "scheme_v2")
    val scheme: String? = null
)
