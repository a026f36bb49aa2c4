package lib.common.datasource.entity.news.item

/**
 * The scenarios of the "you may like" listing.
 */
object YmlScenario {
    const val IMAGE_SIMILAR = "IMAGE_SIMILAR" // 以图搜图
}
