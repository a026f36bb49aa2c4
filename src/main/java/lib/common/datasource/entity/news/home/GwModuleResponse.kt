package lib.common.datasource.entity.news.home

/**
 * 模块响应
 */
data class GwModuleResponse(
    val modules: GwModule? = null,
    val timestamp_nano: String? = null,
    val is_force_upgrade: Boolean? = false
)
