package lib.base.common.imageloader.glide

import a2.c_2

import android.content.Context
import android.graphics.drawable.Drawable

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException

import h1.j

import hc.a_2

import javax.inject.Inject
import javax.inject.Singleton

import lib.base.common.imageloader.BaseImageLoaderStrategy
import lib.base.common.utils.ActivityUtils
import lib.base.common.utils.LogUtils

import y1.f_2

import z1.p_2

/**
 * 使用glide加载图片
 */
@Singleton
class GlideImageLoaderStrategy @Inject constructor() : BaseImageLoaderStrategy<GlideImageConfig?> {
    private val drawableCrossFadeFactory: c_2 =
        c_2.a_2(300)
            .b(true)
            .a()

    override fun loadImage(context: Context?, config: GlideImageConfig?) {
        // A null config throws. A null or invalid context only returns, and that check comes
        // later.
        val glideConfig = config ?: throw NullPointerException("GlideImageConfig is required")

        val imageView = glideConfig.imageView
        var url = glideConfig.url

        if (url != null && url.contains("http")) {
            if (url.contains("img.example")) {
                //图片尺寸
                url = if (glideConfig.isBig)
                    "${url}!largev3"
                else
                    "${url}!smallv4"
            }
        }

        // Returning here builds no request, so the listener is never called.
        if (context == null || !ActivityUtils.isValidContext(context)) return

        val request = a_2.j(context).j(url)
        //图片缓存设置
        when (glideConfig.cacheStrategy) {
            // A cacheStrategy outside 0 to 4 sets nothing here.
            0 -> request.s(j.a)
            1 -> request.s(j.b)
            2 -> request.s(j.d)
            3 -> request.s(j.c)
            4 -> request.s(j.e)
        }
        //跳过内存缓存
        if (glideConfig.isSkipMemoryCache) request.H0(glideConfig.isSkipMemoryCache)

        //图片形状
        if (glideConfig.transformation != null) {
            request.L0(glideConfig.transformation)
        }
        // A resource id of 0 means unset, so it is not applied.
        if (glideConfig.placeholder != 0) request.x0(glideConfig.placeholder)
        if (glideConfig.errorPic != 0) request.y(glideConfig.errorPic)
        if (glideConfig.fallback != 0) request.A(glideConfig.fallback)

        request.n1(object : f_2<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any, target: p_2<Drawable>, isFirstResource: Boolean): Boolean {
                // This logs the URL after the suffix was added.
                LogUtils.log("imgloader[$url]" + " fail:" + e?.message)
                glideConfig.listener?.loadFail(imageView, e)
                return false
            }

            override fun onResourceReady(resource: Drawable?, model: Any, target: p_2<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                glideConfig.listener?.loadReady(imageView, resource)
                return false
            }
        })

        val size = glideConfig.size
        // size needs at least two entries. It is applied only when both are positive.
        if (size != null && size[0] > 0 && size[1] > 0)
            request.w0(size[0], size[1])

        // Without an imageView, the listener still runs but receives a null view.
        if (imageView == null)
            request.z1()
        else
            request.l1(imageView)
    }
}
