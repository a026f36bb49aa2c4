/*
 * Open holder of image-load settings read by loader strategies; the Glide strategy skips zero
 * resource IDs and null fields.
 */
package lib.base.common.imageloader

import android.widget.ImageView

import imageloader.ImageLoadListener

/**
 * 图片加载需要的信息
 *
 */
open class ImageConfig {
    var url: String? = null
    /**
     * 占位图，加载时显示
     */
    var placeholder: Int = 0
    /**
     * 错误时显示
     */
    var errorPic: Int = 0
    /**
     * 加载的ImageView控件
     */
    var imageView: ImageView? = null
    /**
     * 监听加载图像结果
     */
    var listener: ImageLoadListener? = null
}
