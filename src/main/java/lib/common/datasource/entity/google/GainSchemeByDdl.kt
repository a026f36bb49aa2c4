/*
 * Carries a single nullable scheme string, which defaults to null when absent.
 */
package lib.common.datasource.entity.google

data class GainSchemeByDdl(
    val scheme:String? = null
)
