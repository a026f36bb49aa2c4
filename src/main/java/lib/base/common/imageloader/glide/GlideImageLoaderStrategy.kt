/*
 * Loads an image with Glide as described by a GlideImageConfig. It first resizes and redirects the
 * url, then builds a single request and applies the cache, transform, drawable and size options.
 * Last, it binds the request to the ImageView or, with no view, preloads it. A null config throws,
 * while a null or invalid context silently ends the load. The config's listener observes each
 * result without consuming it.
 */
package lib.base.common.imageloader.glide

import lib.base.common.http.ServerSetting
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory

import android.content.Context
import android.graphics.drawable.Drawable

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException

import com.bumptech.glide.load.engine.DiskCacheStrategy

import com.bumptech.glide.Glide

import javax.inject.Inject
import javax.inject.Singleton

import lib.base.common.imageloader.BaseImageLoaderStrategy
import lib.base.common.utils.ActivityUtils
import lib.base.common.utils.LogUtils

import com.bumptech.glide.request.RequestListener

import com.bumptech.glide.request.target.Target

/**
 * 使用glide加载图片
 */
@Singleton
class GlideImageLoaderStrategy @Inject constructor() : BaseImageLoaderStrategy<GlideImageConfig?> {
    private val drawableCrossFadeFactory: DrawableCrossFadeFactory =
        DrawableCrossFadeFactory.Builder(300)
            .setCrossFadeEnabled(true)
            .build()

    override fun loadImage(context: Context?, config: GlideImageConfig?) {
        val glideConfig = config ?: throw NullPointerException("GlideImageConfig is required")

        val imageView = glideConfig.imageView
        var url = glideConfig.url

        // Only urls containing http and img.example get a size suffix, e.g. a.jpg becomes
        // a.jpg!largev3 when isBig, else a.jpg!smallv4.
        if (url != null && url.contains("http")) {
            if (url.contains("img.example")) {
                //图片尺寸
                url = if (glideConfig.isBig)
                    "${url}!largev3"
                else
                    "${url}!smallv4"
            }
        }

        // Runs after sizing but before the redirect; returning here means no request and no
        // listener callback.
        if (context == null || !ActivityUtils.isValidContext(context)) return
        // Glide fetches outside the app's HTTP client: the app.server setting reaches pictures here.
        url = ServerSetting.redirect(url)

        val request = Glide.with(context).load(url)
        //图片缓存设置
        when (glideConfig.cacheStrategy) {
            0 -> request.diskCacheStrategy(DiskCacheStrategy.ALL)
            1 -> request.diskCacheStrategy(DiskCacheStrategy.NONE)
            2 -> request.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            3 -> request.diskCacheStrategy(DiskCacheStrategy.DATA)
            4 -> request.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
        }
        //跳过内存缓存
        if (glideConfig.isSkipMemoryCache) request.skipMemoryCache(glideConfig.isSkipMemoryCache)

        //图片形状
        if (glideConfig.transformation != null) {
            request.transform(glideConfig.transformation)
        }
        // A zero ID means unset, so that drawable is never applied.
        if (glideConfig.placeholder != 0) request.placeholder(glideConfig.placeholder)
        if (glideConfig.errorPic != 0) request.error(glideConfig.errorPic)
        if (glideConfig.fallback != 0) request.fallback(glideConfig.fallback)

        // Both callbacks return false, so Glide still updates the target itself and the config
        // listener only observes.
        request.listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                // Logs the url after sizing and redirect, not the configured one.
                LogUtils.log("imgloader[$url]" + " fail:" + e?.message)
                glideConfig.listener?.loadFail(imageView, e)
                return false
            }

            override fun onResourceReady(resource: Drawable?, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                glideConfig.listener?.loadReady(imageView, resource)
                return false
            }
        })

        // Override applies only when both sides are positive, e.g. [200, 0] keeps the natural
        // size.
        val size = glideConfig.size
        if (size != null && size[0] > 0 && size[1] > 0)
            request.override(size[0], size[1])

        // Without a view, preload only fills Glide's caches.
        if (imageView == null)
            request.preload()
        else
            request.into(imageView)
    }
}
