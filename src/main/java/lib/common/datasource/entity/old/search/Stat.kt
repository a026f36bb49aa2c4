/*
 * Holds counts plus name and avatar lists for one object id and type, with every field nullable
 * and null by default.
 */
package lib.common.datasource.entity.old.search

data class Stat (
    val avatars : List<String>? = null,
    val buy_num : Int? = null,
    val names : List<String>? = null,
    val obj_id : String? = null,
    val obj_type : String? = null,
    val share_num : Int? = null,
    val view_num : Int? = null,
    val watching_num : Int? = null
)
