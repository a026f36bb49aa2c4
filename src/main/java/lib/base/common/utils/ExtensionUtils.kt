/*
 * Extension helpers for the app layer: number and JSON formatting, color parsing, click
 * throttling, asset reading, URL coding and Glide image loading. Most helpers catch their own
 * exceptions and return a fallback ("0", null, "", transparent or the input), so callers get a
 * value instead of a crash. The click helpers keep their last-click time in a view tag. Helpers
 * that take no Context use the application context or app component from BaseUtils.
 */
package lib.base.common.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.SystemClock
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.core.view.GestureDetectorCompat
import androidx.core.widget.TextViewCompat

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.google.gson.JsonElement

import com.bumptech.glide.load.engine.DiskCacheStrategy

import io.reactivex.disposables.Disposable
import io.reactivex.disposables.CompositeDisposable

import com.bumptech.glide.Glide

import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions

import com.bumptech.glide.request.target.Target

import com.bumptech.glide.load.Transformation

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

import lib.base.common.R
import lib.base.common.base.NumberFormatter

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.lang.reflect.Type
import java.math.RoundingMode
import java.net.URLDecoder
import java.net.URLEncoder
import java.text.NumberFormat
import java.util.HashMap
import java.util.Locale

/**
 * 默认上下文为appContext的dp2px
 */
fun Int.dp(ctx: Context = BaseUtils.getApp()): Int {
    return ScreenUtils.dp2px(ctx, this)
}

fun Float.dp(ctx: Context = BaseUtils.getApp()): Int {
    return ScreenUtils.dp2px(ctx, this)
}

/** dp2px of the app context, called as dp(8F). */
fun dp(value: Float): Int = value.dp()

fun Float.sp(): Int {
    return ScreenUtils.sp2px(this)
}

/**
 * Values strictly above 1,000,000 get "m" and strictly above 1000 get "k", with at most num
 * fraction digits rounded half-up: 1500 gives "1.5k", 2,500,000 gives "2.5m", and exactly
 * 1,000,000 gives "1000k". Null is logged and gives "0".
 */
fun Number?.unitStr(num: Int = 1): String {
    val numberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH).apply {
        maximumFractionDigits = num
        roundingMode = RoundingMode.HALF_UP
        isGroupingUsed = false
    }

    return this?.toDouble()?.let {
        if (it > 1000 * 1000) {
            "${numberFormat.format(it / 1000000)}m"
        } else if (it > 1000) {
            "${numberFormat.format(it / 1000)}k"
        } else {
            numberFormat.format(it)
        }
    } ?: run {
        LogUtils.log("Number unitStr is null:$this")
        "0"
    }
}

/**
 * Text that does not parse as a number becomes null and so yields "0".
 */
fun String?.unitStr(num: Int = 1): String {
    return try {
        this?.toDoubleOrNull().unitStr(num)
    } catch (e: Throwable) {
        e.printStackTrace()
        "0"
    }
}

/**
 * Thresholds are inclusive: 1500 gives 1.5 formatted by DECIMAL_ONE plus "K+", 25,000 gives 25
 * formatted by DECIMAL_INT plus "K+". Below 1000 the value is truncated, so 999.9 gives "999".
 * Null, zero and negatives are logged and return null.
 */
fun Number?.unitStrPlus(): String? {
    try {
        if (this != null && this.toDouble() > 0) {
            return this.toDouble().let {
                if (it >= 10_000_000) {
                    NumberFormatter.DECIMAL_INT.format(it / 1000000) + "M+"
                } else if (it >= 1_000_000) {
                    NumberFormatter.DECIMAL_ONE.format(it / 1000000) + "M+"
                } else if (it >= 10_000) {
                    NumberFormatter.DECIMAL_INT.format(it / 1000) + "K+"
                } else if (it >= 1_000) {
                    NumberFormatter.DECIMAL_ONE.format(it / 1000) + "K+"
                } else {
                    it.toInt().toString()
                }
            }
        }
        LogUtils.log("Number unitStrPlus is null or zero:$this")
    } catch (e: Throwable) {
        e.printStackTrace()
    }
    return null
}

fun String?.unitStrPlus(): String? {
    try {
        return this?.toDoubleOrNull().unitStrPlus()
    } catch (e: Throwable) {
        e.printStackTrace()
    }
    return null
}

/**
 * 代理接口调用，在 during 毫秒内只执行一次；combine 为 true 时所有方法共用同一个计时
 */
fun <T> T.throttle(during: Long = 1000, combine: Boolean = true): T {
    // Keyed by method, or by null when combine is true so that every method shares one timestamp.
    val dataMap: HashMap<Method?, Long> = hashMapOf()

    // The proxy implements only the interfaces of the receiver's class, so the cast to T holds
    // only when T is one of them.
    return Proxy.newProxyInstance(
        this!!.javaClass.classLoader,
        this!!.javaClass.interfaces
    ) { _, method, args ->
        val invokeTimeMillis: Long = System.currentTimeMillis()
        val f: Method? = if (combine) null else method
        // A key with no entry counts as 0, so the first call always passes.
        val intervalTime = invokeTimeMillis - (dataMap[f] ?: 0)

        if (intervalTime > during) {
            dataMap[f] = invokeTimeMillis
            method.invoke(this, *(args ?: emptyArray()))
        } else {
            // Only methods returning primitive void are dropped inside the window; any method with
            // a return value is always invoked, because null cannot stand in for its result.
            if (method.returnType.name.lowercase(Locale.US) != Void::class.java.simpleName.lowercase(
                    Locale.US
                )
            ) {
                LogUtils.log("无法正确对返回值不为空的回调进行节流")
                return@newProxyInstance method.invoke(this, *(args ?: emptyArray()))
            }
            null
        }
    } as T
}

fun Any.obj2Json(): String {
    return try {
        BaseUtils.getAppComponent().gson.toJson(this)
    } catch (e: Throwable) {
        ""
    }
}

fun <T> String.json2Obj(typeOfT: Type): T? {
    return try {
        BaseUtils.getAppComponent().gson.fromJson(this, typeOfT)
    } catch (e: Exception) {
        null
    }
}

fun <T> String.json2Obj(cls: Class<T>): T? {
    return try {
        BaseUtils.getAppComponent().gson.fromJson(this, cls)
    } catch (e: Exception) {
        null
    }
}

fun <T> JsonElement.json2Obj(cls: Class<T>): T? {
    return try {
        BaseUtils.getAppComponent().gson.fromJson(this, cls)
    } catch (e: Exception) {
        null
    }
}

fun String.color(): Int {
    return try {
        // A missing '#' is added, so "ff0000" and "#ff0000" both parse; any value Color.parseColor
        // rejects gives transparent.
        if (this.contains("#")) {
            Color.parseColor(this)
        } else {
            Color.parseColor("#${this}")
        }
    } catch (e: Throwable) {
        Color.TRANSPARENT
    }
}

fun View.setSingleClickListener(
    interval: Long? = 1000,
    isShareSingleClick: Boolean? = false,
    listener: View.OnClickListener? = null
) {
    if (listener == null) return
    this.setOnClickListener {
        this.determineTriggerSingleClick(interval ?: 1000, isShareSingleClick ?: true, listener)
    }
}

fun View.determineTriggerSingleClick(
    interval: Long = 1000,
    isShareSingleClick: Boolean = false,
    listener: View.OnClickListener
) {
    // With sharing, the timestamp lives on the activity's decor view, so every view in that
    // activity using sharing blocks the others for the interval.
    val target =
        if (isShareSingleClick) (getActivity()?.window?.decorView ?: this) else this
    val lastSingleClickMillis =
        target.getTag(R.id.single_click_tag_last_single_click_millis) as? Long ?: 0L
    if ((SystemClock.uptimeMillis() - lastSingleClickMillis) >= interval) {
        target.setTag(
            R.id.single_click_tag_last_single_click_millis,
            SystemClock.uptimeMillis()
        )
        // The listener receives the clicked view, even when the timestamp is kept on the decor
        // view.
        listener.onClick(this)
    }
}

/**
 * Walks the ContextWrapper chain through baseContext until it reaches an Activity; returns null if
 * the chain ends first.
 */
private fun View.getActivity(): Activity? {
    var context = this.context
    while (context is ContextWrapper) {
        if (context is Activity) {
            return context
        }
        context = context.baseContext
    }
    return null
}

fun Number.df(num: Int = 1): String {
    // num sets the decimals in the format pattern: 3.14159.df(2) gives "3.14".
    return String.format(Locale.ENGLISH, "%.${num}f", this.toDouble())
}

fun String.df(num: Int = 1): String {
    // Text that is not a number is returned as is.
    return toDoubleOrNull()?.let {
        String.format(Locale.ENGLISH, "%.${num}f", it)
    } ?: this
}

/**
 * Treats the receiver as an asset path. Lines are joined without separators, and an IOException
 * yields whatever was read before it, possibly "".
 */
fun String.getJsonformAsset(): String {
    val stringBuilder = StringBuilder()
    val assetManager = BaseUtils.getApp().assets
    try {
        val bf = BufferedReader(InputStreamReader(assetManager.open(this), "utf-8"))
        var line: String?
        while (bf.readLine().also { line = it } != null) stringBuilder.append(line)
        bf.close()
    } catch (e: IOException) {
        e.printStackTrace()
    }
    return stringBuilder.toString()
}

fun <T : View> T.setDoubleClickListener(block: (T) -> Unit) {
    val gestureDetector =
        GestureDetectorCompat(this.context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDoubleTap(e: MotionEvent): Boolean {
                block(this@setDoubleClickListener)
                return true
            }

            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                @Suppress("RECEIVER_NULLABLE_TYPE_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
                this@setDoubleClickListener.performClick()
                return true
            }
        })

    // Every touch is consumed, so a plain tap only reaches the click listener through performClick
    // in onSingleTapConfirmed.
    this.setOnTouchListener { _, event ->
        gestureDetector.onTouchEvent(event)
        return@setOnTouchListener true
    }
}

/**
 * Does nothing if either side is null.
 */
fun Disposable?.addTo(value: CompositeDisposable?) {
    if (this != null && value != null) value.add(this)
}

fun TextView.compatStyle(resId: Int) {
    TextViewCompat.setTextAppearance(this, resId)
}

fun String.encode(): String {
    return try {
        // Form encoding, so a space becomes "+"; on failure the input is returned unchanged.
        URLEncoder.encode(this, "UTF-8")
    } catch (e: java.lang.Exception) {
        this
    }
}

fun String.decode(): String {
    return try {
        URLDecoder.decode(this, "UTF-8")
    } catch (e: java.lang.Exception) {
        this
    }
}

fun ImageView.loadLocalImg(
    context: Context,
    @DrawableRes resId: Int
) {
    // Skips the load when ActivityUtils.isValidContext rejects the context.
    if (ActivityUtils.isValidContext(context)) {
        Glide
            .with(context)
            .load(resId)
            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
            .into(this)
    }
}

fun ImageView.loadLocalGif(
    context: Context,
    @DrawableRes resId: Int,
    loopCount: Int = -1
) {
    // Unlike the other loaders, this one does not check the context before loading.
    Glide
        .with(context)
        .load(resId)
        .listener(object : RequestListener<Drawable> {
            override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                if (resource is GifDrawable) {
                    // -1 is GifDrawable's loop-forever value; other values set a fixed loop count.
                    resource.setLoopCount(loopCount)
                }
                // Returning false lets Glide still put the drawable into the target.
                return false
            }

            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean
            ): Boolean {
                // Returning true marks the failure as handled, so the target's failure callback
                // does not run.
                return true
            }
        })
        .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
        .into(this)
}

fun ImageView.loadPhoto(
    context: Context,
    uri: Uri,
    transform: Transformation<Bitmap>? = null
) {
    if (!ActivityUtils.isValidContext(context)) return
    Glide
        .with(context)
        .load(uri)
        .apply {
            // Without a transform the request keeps its default options.
            if (transform != null) {
                this.transform(transform)
            }
        }
        .transition(DrawableTransitionOptions.withCrossFade())
        .into(this)
}
