package lib.common.datasource.entity.news.home

/**
 * 秒杀tab实体
 */
data class PgFlashSaleTabEntry(
        val activity_id:String? = null,
        val begin_nanos:String? = null,
        val end_nanos:String? = null
)
