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

    @JvmStatic
    fun sp2px(sp: Float): Int {
        val resources = ImageLoaderManager.getApp()?.resources ?: Resources.getSystem()
        return (sp * resources.displayMetrics.scaledDensity + 0.5f).toInt()
    }

    /** Whether the activity's window shows a navigation bar (its decor view has room for one). */
    @JvmStatic
    fun hasNavigationBar(activity: android.app.Activity): Boolean {
        val insets = androidx.core.view.ViewCompat.getRootWindowInsets(activity.window.decorView) ?: return false
        return insets.getInsets(androidx.core.view.WindowInsetsCompat.Type.navigationBars()).bottom > 0
    }
}
