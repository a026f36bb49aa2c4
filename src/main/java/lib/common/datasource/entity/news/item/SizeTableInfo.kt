/*
 * Wraps a size table's rows together with its origin and type text, all of them nullable.
 */
package lib.common.datasource.entity.news.item

import com.google.gson.annotations.SerializedName

data class SizeTableInfo(
    val origin: String? = null,
    @SerializedName(value = "size_table_info_items", alternate = ["sizeTableInfoItems"])
    val size_table_info_items: List<SizeTableInfoItem>? = null,
    val type: String? = null
)
