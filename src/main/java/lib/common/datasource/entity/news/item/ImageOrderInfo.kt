/*
 * Holds an optional video URL, image URL and name-value pair, every field nullable and null by
 * default.
 */
package lib.common.datasource.entity.news.item

data class ImageOrderInfo(
        /**
         * 视频URL
         */
        val video_url: String? = null,

        /**
         * 图片URL
         */
        val img_url: String? = null,

        /**
         * 名称
         */
        val name: String? = null,

        /**
         * 值
         */
        val value: String? = null
)
