package lib.common.datasource.entity.old.insta

import lib.common.datasource.entity.log.LogExposeEntity
import lib.common.datasource.entity.news.item.CMItem

/**
 * A product like the one in a post; score is the similarity as a fraction.
 */
data class InstaSimilarItem(
    val item: CMItem? = null,
    val req_uuid: String? = null,
    val score: Float? = null
) : LogExposeEntity()
