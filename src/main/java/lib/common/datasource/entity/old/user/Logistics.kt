/*
 * Wrapper holding one optional logistics detail, null when absent.
 */
package lib.common.datasource.entity.old.user

data class Logistics(
    val logisticsDetail: LogisticsDetail? = null
)
