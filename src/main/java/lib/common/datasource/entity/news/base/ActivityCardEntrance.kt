package lib.common.datasource.entity.news.base

/**
 * Index counts from 1; the default -1 lets the container place the card anywhere.
 */
data class ActivityCardEntrance(
    val schema: String? = null, //	跳转链接
    val image_url: String? = null, //	配图
    val index: Int = -1, // 顺序 1。排在第1位  -1：容器随便放
)
