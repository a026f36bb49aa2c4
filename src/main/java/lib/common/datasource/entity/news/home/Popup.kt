/*
 * Describes one popup as plain data; Gson fills scheme from the JSON key scheme_v2, and isAssign
 * is a mutable flag defaulting to false.
 */
package lib.common.datasource.entity.news.home

import com.google.gson.annotations.SerializedName

data class Popup(
        val begin_time: String? = null,
        val end_time: String? = null,
        val image: String? = null,
        val p_id: String? = null,
        @SerializedName("scheme_v2")
        val scheme: String? = null,
        val user_type: String? = null,
        val page_type: String? = null,
        var isAssign: Boolean = false
)
