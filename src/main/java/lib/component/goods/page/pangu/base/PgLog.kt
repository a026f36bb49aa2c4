package lib.component.goods.page.pangu.base

import android.view.View
import lib.base.business.utils.LogEventUtils
import org.json.JSONObject

/**
 * Pangu element logging: the metadata key of an entry class, the impression of an element's view
 * and the click on it. The element's metadata travels on the view under tag -1111.
 */

/** Metadata key of an entry class: BannerEntry gives "banner_entry_id". */
fun Class<*>.id(): String =
    simpleName.replace(Regex("([a-z0-9])([A-Z])"), "$1_$2").lowercase() + "_id"

/**
 * Logs one impression of this view, under [tag], the first time it is attached to a window after
 * the call. The same tag on the same view is logged once.
 */
fun View.pgImpl(tag: String, metadata: Map<String, Any?>) {
    val params = HashMap(metadata)
    val log = Runnable {
        if (getTag(IMPRESSION_TAG) != tag) {
            setTag(IMPRESSION_TAG, tag)
            LogEventUtils.getInstance().log(pgJson("pangu_element_impression", params).put("impression_tag", tag))
        }
    }
    if (isAttachedToWindow) {
        log.run()
    } else {
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                v.removeOnAttachStateChangeListener(this)
                log.run()
            }

            override fun onViewDetachedFromWindow(v: View) {
            }
        })
    }
}

/** Logs a click on this view with the element metadata set on it under tag -1111. */
fun View.pgLog() {
    val metadata = getTag(-1111) as? Map<*, *> ?: return
    LogEventUtils.getInstance().log(pgJson("pangu_element_click", metadata))
}

private const val IMPRESSION_TAG = -1112

private fun pgJson(event: String, metadata: Map<*, *>) = JSONObject().apply {
    put("event", event)
    put("app_event", event)
    metadata.forEach { (k, v) -> put(k.toString(), v ?: "") }
}
