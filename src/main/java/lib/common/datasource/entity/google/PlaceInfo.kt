package lib.common.datasource.entity.google

import com.google.gson.annotations.SerializedName

/**
 * An address suggestion: the text shown and the place it stands for ("location" marks the
 * current-location row). Google Places calls the text "description" in predictions and "vicinity"
 * in nearby results; plus_code is set on nearby results that have a precise location.
 */
data class PlaceInfo(
    @field:SerializedName(value = "display_value", alternate = ["description", "vicinity"])
    val display_value: String? = null,
    val place_id: String? = null,
    val plus_code: Map<String, String>? = null
)
