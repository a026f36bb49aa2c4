/*
 * Carries four nullable request strings, each of which defaults to null.
 */
package lib.common.datasource.entity.google

data class GainSchemeByDdlParam(
    val rd_id:String? = null,
    val lat:String? = null,
    val id_type:String? = null,
    val os_version:String? = null
)
