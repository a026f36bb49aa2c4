/*
 * One page of recommendation blocks with scroll_id and request id; the mutable flags let callers
 * mark refresh, end of list or API failure.
 */
package lib.common.datasource.entity.news.item

data class RecommendItemResult(val blocks: MutableList<RecommendItem>? = null,
                               val scroll_id: String? = null,
                               val req_uuid: String? = null,
                               var is_refresh: Boolean = false,
                               var is_load_more_end: Boolean = false, // 本次加载更多没有数据，表示到底部
                               var is_api_fail: Boolean = false // 接口报错
)
