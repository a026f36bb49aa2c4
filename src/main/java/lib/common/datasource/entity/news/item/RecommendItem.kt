/*
 * One feed entry holding an optional CMItem and Post, with type naming the kind and req_uuid the
 * request; exposure logging comes from LogExposeEntity.
 */
package lib.common.datasource.entity.news.item

import lib.common.datasource.entity.log.LogExposeEntity
import lib.common.datasource.entity.old.insta.Post

data class RecommendItem(var type: String? = null,
                         val item: CMItem? = null,
                         val post: Post? = null,
                         var req_uuid: String? = null) : LogExposeEntity() {
    companion object {
        val TYPE_ITEM = "ITEM"
        val TYPE_POST = "POST"
        val TYPE_CARDFEED = "CARDFEED"
    }
}
