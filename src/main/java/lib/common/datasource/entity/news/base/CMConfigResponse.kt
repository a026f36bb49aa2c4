package lib.common.datasource.entity.news.base

import com.google.gson.annotations.SerializedName

/**
 * 服务器返回的数据
 */
data class CMConfigResponse(
    @SerializedName("val") val configJson: String? = null, // json数据
)
