package lib.common.datasource.entity.news.item

import com.google.gson.annotations.SerializedName

/**
 * The order in which the values of an attribute are shown.
 */
data class AttributesOrder(
    val attribute_name: String? = null,
    @SerializedName(value = "ordered_values", alternate = ["orderedValues"])
    val orderedValues: List<String>? = null
)
