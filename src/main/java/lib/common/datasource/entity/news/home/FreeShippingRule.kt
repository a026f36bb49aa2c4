/*
 * Describes a free-shipping rule as a required Price, a tip string, start and end times kept as
 * strings, and a nested FreeShippingUIConfig for display.
 */
package lib.common.datasource.entity.news.home

import com.google.gson.annotations.SerializedName
import lib.common.datasource.entity.news.item.Price

/**
 * Gson reads each annotated field from its camelCase key or the snake_case alternate, writes
 * camelCase, and leaves absent fields null.
 */
data class FreeShippingRule(

    val id: String? = null,

    @SerializedName(value = "freeShippingRequirement", alternate = ["free_shipping_requirement"])
    val free_shipping_requirement: Price? = null,

    @SerializedName(value = "freeShippingTip", alternate = ["free_shipping_tip"])
    val free_shipping_tip: String? = null,

    @SerializedName(value = "durationStartAt", alternate = ["duration_start_at"])
    val duration_start_at: String? = null,

    @SerializedName(value = "durationEndAt", alternate = ["duration_end_at"])
    val duration_end_at: String? = null,

    @SerializedName(value = "uiConfig", alternate = ["ui_config"])
    val ui_config: FreeShippingUIConfig? = null,

    )
