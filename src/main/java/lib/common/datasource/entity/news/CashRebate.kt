package lib.common.datasource.entity.news

/**
 * 返水
 */
data class CashRebate(
        val active: Boolean? = null,
        val begin_nanos: String? = null,
        val end_nanos: String? = null,
        val begin: String? = null,
        val end: String? = null,
        val counter_banner_id: String? = null,
        val id: String? = null,
        val button: CashRebateButton? = null
)

/**
 * The rebate's button: where it leads once the rebate has ended.
 */
data class CashRebateButton(
        val jump: String? = null
)
