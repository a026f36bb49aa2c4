package lib.base.common.utils

import android.content.Context
import android.content.res.Resources

object ScreenUtils {
    @JvmStatic
    fun getScreenWidth(context: Context?): Int =
        (context?.resources ?: Resources.getSystem()).displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context?): Int =
        (context?.resources ?: Resources.getSystem()).displayMetrics.heightPixels

    @JvmStatic
    fun dp2px(context: Context?, dp: Float): Int =
        (dp * (context?.resources ?: Resources.getSystem()).displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun dp2px(context: Context?, dp: Int): Int = dp2px(context, dp.toFloat())

    /** The exact pixel length of a dp length, for drawing. */
    @JvmStatic
    fun dpToPx(context: Context?, dp: Float): Float =
        dp * (context?.resources ?: Resources.getSystem()).displayMetrics.density

    /** Width and height of the screen in pixels. */
    @JvmStatic
    fun getScreenSize(context: Context?): IntArray = intArrayOf(getScreenWidth(context), getScreenHeight(context))

    /** Whether the device shows a navigation bar on the screen (the system's config_showNavigationBar). */
    @JvmStatic
    fun hasNavigationBar(context: Context?): Boolean {
        val resources = context?.resources ?: Resources.getSystem()
        val id = resources.getIdentifier("config_showNavigationBar", "bool", "android")
        return id != 0 && resources.getBoolean(id)
    }

    @JvmStatic
    fun sp2px(sp: Float): Int {
        val resources = ImageLoaderManager.getApp()?.resources ?: Resources.getSystem()
        return (sp * resources.displayMetrics.scaledDensity + 0.5f).toInt()
    }
}
