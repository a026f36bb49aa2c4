/*
 * Holds one similar-item record that Gson fills from JSON under either snake_case or camelCase
 * keys.
 */
package lib.common.datasource.entity.news.item

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so a key missing from the JSON leaves its field null.
 */
data class SimilarItem(
    @SerializedName(value = "spu_id", alternate = ["itemId"])
    val spu_id: String? = null,
    @SerializedName(value = "primary_image", alternate = ["primaryImage"])
    val primary_image: String? = null,
    @SerializedName(value = "similarity_rate", alternate = ["similarityRate"])
    val similarity_rate: Double? = null,
    @SerializedName(value = "display_info", alternate = ["displayInfo"])
    val display_info: CMItemDisplayInfo? = null
)
