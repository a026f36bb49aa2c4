/*
 * Holds display settings for a free-shipping rule: a background image string and ratio, a schema
 * string, and foreground and countdown color strings.
 */
package lib.common.datasource.entity.news.home

import com.google.gson.annotations.SerializedName

/**
 * Gson accepts camelCase or snake_case keys and writes camelCase; background_ratio defaults to
 * 1.89, the rest to null.
 */
data class FreeShippingUIConfig(

    @SerializedName(value = "backgroundImage", alternate = ["background_image"])
    val background_image: String? = null,

    @SerializedName(value = "backgroundRatio", alternate = ["background_ratio"])
    val background_ratio: Double = 1.89,

    val schema: String? = null,

    @SerializedName(value = "foregroundColor", alternate = ["foreground_color"])
    val foreground_color: String? = null,

    @SerializedName(value = "countdownColor", alternate = ["countdown_color"])
    val countdown_color: String? = null,

    )
