/*
 * Holds a nullable list of Popup entries under the data_v2 field.
 */
package lib.common.datasource.entity.news.home

data class Popups(
    val data_v2: List<Popup>? = null
)
