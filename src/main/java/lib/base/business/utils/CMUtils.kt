/*
 * Extension helpers for the business layer that turn prices, coupons and currency codes into
 * display strings, style views and dialogs, open links and routes, tag views for impression
 * logging, and send analytics events. Currency text flows from Price.str and OldPrice.str through
 * getCurrencySymbol, which reads the lazily built currencySymbols map of the CMUtils singleton and
 * falls back to the region's saved currency when no code is given. Navigation helpers pass
 * nonblank ids or schemes to the router and log when there is nothing to open. The CMUtils
 * singleton also merges the details of currently running activities into one ActivityDetail for an
 * Rx Flowable.
 */
package lib.base.business.utils

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.textfield.TextInputLayout
import java.lang.reflect.Method
import java.text.NumberFormat
import java.util.Currency
import lib.base.business.R
import lib.base.business.utils.language.RegionManageUtil
import lib.base.business.utils.scheme.IntentUtils
import lib.base.business.utils.scheme.SchemeAddress
import lib.base.common.utils.LogUtils
import lib.base.common.utils.color
import lib.base.common.utils.df
import lib.commom.router.RouterUtils
import lib.common.datasource.entity.DataTransUtils
import lib.common.datasource.entity.news.ActivityDetail
import lib.common.datasource.entity.news.coupon.Coupon
import lib.common.datasource.entity.news.home.CMBanner
import lib.common.datasource.entity.news.item.OldPrice
import lib.common.datasource.entity.news.item.Price
import lib.common.datasource.entity.old.goods.Filters
import lib.common.datasource.entity.old.goods.ShareInfo
import org.json.JSONObject
import q.rorbin.badgeview.Badge
import q.rorbin.badgeview.QBadgeView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView


fun RecyclerView.setCMEndlessLayoutManager(
    spanCount: Int = 2
) {
    // A span count of 1 gets a plain vertical list, and any other value gets a vertical staggered
    // grid with that many columns; both turn off item animations.
    if (spanCount == 1) {
        layoutManager = LinearLayoutManager(context)
        itemAnimator = null
        setHasFixedSize(true)
    } else {
        val layoutManager = StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)
        this.layoutManager = layoutManager
        itemAnimator = null
        setHasFixedSize(true)
        try {

            // The private method is looked up once and kept in a view tag so the scroll listener
            // can reach it. If the lookup throws, the catch below swallows it and the grid simply
            // has no listener.
            val checkForGaps = StaggeredGridLayoutManager::class.java.getDeclaredMethod(
                "checkForGaps"
            ).apply {
                isAccessible = true
            }
            setTag(
                R.id.check_for_gaps,
                checkForGaps
            )
            // 增加滑动的回调，滑动时通过反射调用 checkForGaps
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Runs on every scroll event; its result is discarded and any reflection
                    // failure is dropped by runCatching.
                    kotlin.runCatching {
                        (getTag(
                            R.id.check_for_gaps
                        ) as? Method)?.invoke(getLayoutManager()) as? Boolean
                    }

                }
            })
        } catch (e: Throwable) {

        }
    }

}

/**
 * Formats a price as the currency symbol followed by the amount, giving "" for a null receiver, a
 * non-numeric value or a negative value.
 */
fun Price?.str(
    customizePrice: Double? = null,
    toInt: Boolean = false
): String {
    if (this != null) {
        // A given customizePrice replaces v entirely; for example 3.5 becomes the symbol from
        // getCurrencySymbol on c followed by 3.5 passed through df(2).
        if (customizePrice != null) {
            return "${c.getCurrencySymbol()}${customizePrice.df(2)}"
        }
        val number = v?.toDoubleOrNull()
        // Zero is allowed, so "0" still gets formatted, while "-1" or "abc" falls through to the
        // empty string.
        if (number != null && number >= 0) {
            return if (toInt)
                "${c.getCurrencySymbol()}${DataTransUtils.toNormalPriceValue(v, toInt)}"
            else
                "${c.getCurrencySymbol()}${DataTransUtils.toNormalPriceValue(v, toInt).df(2)}"

        }
    }
    return ""
}

fun Coupon.discount(needSymbol: Boolean = true): String {
    // Both spellings of the percent type are accepted. NumberFormat's percent instance multiplies
    // by 100, so a percentage of 0.15 reads "15% Off" in an English locale.
    if (coupon_type == "PercentDeduction" || coupon_type == "PERCENT_DEDUCTION") {
        return "${NumberFormat.getPercentInstance().format(percentage)} Off"
    }
    // value is only used when amount is null; a non-null amount that fails to format yields "" and
    // the result is then "-" when needSymbol is set.
    val s = amount?.str() ?: value.str()
    return if (needSymbol) "-$s" else s
}

fun OldPrice?.str(price: String? = null): String {
    if (this != null) {
        if (price != null) {
            return "${c.getCurrencySymbol()}${price.df(2)}"
        }
        // A null v is shown as "0.00" instead of an empty string, so an existing OldPrice always
        // gets a symbol and an amount.
        return "${c.getCurrencySymbol()}${(v ?: "0.00").df(2)}"
    }
    return ""
}


fun TextView.showCMActTextView(
    title: String? = null,
    title_color: String? = null,
    title_bg_color: String? = null,
    bgTopLeft: Float? = null,
    bgTopRight: Float? = null,
    bgBottomLeft: Float? = null,
    bgBottomRight: Float? = null
) {
    text = title
    // A null or blank colour leaves the current text colour unchanged; the same rule applies to
    // the background below.
    title_color
        ?.ifBlank { null }
        ?.let {
            setTextColor(it.color())
        }
    title_bg_color
        ?.ifBlank { null }
        ?.let {
            // A flat background is used only when no corner size is given at all; corners that are
            // left null keep the model's default size.
            if (bgTopLeft == null && bgBottomLeft == null && bgTopRight == null && bgBottomRight == null) {
                setBackgroundColor(it.color())
            } else {
                val model = ShapeAppearanceModel()
                    .toBuilder().apply {
                        if (bgTopLeft != null)
                            setTopLeftCornerSize(bgTopLeft)
                        if (bgTopRight != null)
                            setTopRightCornerSize(bgTopRight)
                        if (bgBottomLeft != null)
                            setBottomLeftCornerSize(bgBottomLeft)
                        if (bgBottomRight != null)
                            setBottomRightCornerSize(bgBottomRight)
                    }
                    .build()
                val drawable = MaterialShapeDrawable(model).apply {
                    fillColor = ColorStateList.valueOf(it.color())
                }
                ViewCompat.setBackground(this, drawable)
            }
        }
    // The view is made visible even when the title is null, so callers have to hide it themselves.
    visibility = View.VISIBLE
}

fun ShareInfo.share(context: Context?) {
    LogUtils.i("ShareInfo.share:$this")
    LogEventUtils.getInstance()
        .log_share()
    // A plain-text send intent with the link as its body, wrapped in a chooser titled with the
    // share title. Nothing happens when context is null.
    val intent = Intent().apply {
        action = Intent.ACTION_SEND
        type = "text/plain"
        putExtra(Intent.EXTRA_SUBJECT, title)
        putExtra(Intent.EXTRA_TEXT, display_link)
    }
    val intent5 = Intent.createChooser(intent, title)
    context?.startActivity(intent5)
}

fun Context.openUrl(url: String) {
    val uri = if (url.startsWith("http://") || url.startsWith("https://")) {
        Uri.parse(url)
    } else Uri.parse("https://$url")
    // Asks the package manager whether Chrome exposes its custom-tabs service; a Custom Tab is
    // used only when it does.
    val intent = Intent("android.support.customtabs.action.CustomTabsService")
    intent.setPackage("com.android.chrome")
    val chrome = packageManager?.queryIntentServices(intent, 0)
    if (chrome.isNullOrEmpty()) {
        // launch the url in mobile web browser
        LogEventUtils.getInstance()
            .log_cm_custom_msg("url open in mobile browser", null)
        try {
            // Errors such as having no app to handle the view intent are printed and not rethrown.
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    } else {
        val builder = CustomTabsIntent.Builder()
        val customTabsIntent = builder.build()

        customTabsIntent.launchUrl(this, uri)
    }
}

fun View.impressByEvent(
    params: HashMap<String, Any>
) {
    // -9002 存放曝光标识，-9001 存放曝光数据
    setTag(-9002, "LOG_EVENT")
    setTag(-9001, params)
}

fun View.impress(
    element: String,
    node_id: String? = null,
    banner_id: String? = null,
    super_node_id: String? = null,
    super_banner_id: String? = null
) {
    // -9002 存放曝光标识，-9001 存放曝光数据
    setTag(-9002, "$element|$node_id")
    setTag(-9001, hashMapOf(
        "element" to element,
        "node_id" to (node_id ?: ""),
        "banner_id" to (banner_id ?: ""),
        "super_node_id" to (super_node_id ?: ""),
        "super_banner_id" to (super_banner_id ?: ""),
    ))
}

fun WebView?.goDestroy() {
    if (this == null) return
    try {
        (parent as ViewGroup?)?.removeView(this)
        stopLoading()
        settings.javaScriptEnabled = false

        clearHistory()

        clearView()
        removeAllViews()
        destroy()
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}

/**
 * Opens the group list route for this banner id. Only the text before the first "-" is sent, so
 * "123-abc" becomes "123"; a null or blank id is only logged.
 */
fun String?.goToBannerListById(nodeId: String? = null) {
    this
        ?.ifBlank { null }
        ?.let {
            RouterUtils.instance
                .build("/grouplist/list")
                .withString("intent_banner_id", it.split("-")[0])
                .apply {
                    // A blank nodeId is left out of the route extras instead of being sent as an
                    // empty string.
                    nodeId
                        ?.ifBlank { null }
                        ?.let {
                            withString("intent_banner_node_id", it)
                        }

                }
                .navigation()
        } ?: LogUtils.i("goToBannerListById id is null")
}

fun String?.goBySchema(nodeId: String? = null) {
    this
        ?.ifBlank { null }
        ?.let {
            // IntentUtils.jump may return null, and then nothing navigates and nothing is logged;
            // the network log below is written only for a null or blank scheme.
            IntentUtils.jump(it)?.apply {
                nodeId
                    ?.ifBlank { null }
                    ?.let {
                        withString("intent_banner_node_id", it)
                    }
            }?.navigation()
        } ?: run {
        LogEventUtils.network("goBySchema scheme is null:$this")
    }
}

fun CMBanner.goBySchema(nodeId: String? = null) {
    LogUtils.i("goBySchema scheme is:${scheme}")
    // Nothing is opened when the banner has no scheme object or its inner scheme string is null.
    scheme?.scheme?.goBySchema(nodeId)
}

fun setHintStyle(
    textInputLayout: TextInputLayout?,
    resId: Int = R.style.PlaceOrderHintStyle
) {
    // Returns at once for a null layout. The hint style is applied on the first layout change, and
    // the listener then removes itself so the style is set only once.
    textInputLayout?:return
    val onLayoutChangeListener = object : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            v: View?,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            textInputLayout.removeOnLayoutChangeListener(this)
            textInputLayout.setHintTextAppearance(resId)
        }
    }
    textInputLayout.addOnLayoutChangeListener(onLayoutChangeListener)
}

/**
 * Returns a triple of filter key, name and value for the first entry of the first non-empty list,
 * checked in this order: categories, rule_ids, taobao_shop_ids, malls. A missing name becomes a
 * single space, a missing value becomes "", and null means every list is null or empty.
 */
fun Filters.getInfos(): List<String>? {
    this.categories?.firstOrNull()?.let {
        return listOf(
            "categories",
            it.name ?: " ",
            it.value ?: ""
        )
    }
    this.rule_ids?.firstOrNull()?.let {
        return listOf(
            "ruleIds",
            it.name ?: " ",
            it.value ?: ""
        )
    }
    this.taobao_shop_ids?.firstOrNull()?.let {
        return listOf(
            "taobaoShopIds",
            it.name ?: " ",
            it.value ?: ""
        )
    }
    this.malls?.firstOrNull()?.let {
        return listOf(
            "malls",
            it.name ?: " ",
            it.value ?: ""
        )
    }
    return null
}

/**
 * An unknown or malformed currency code does not throw; it falls back to the "XXX" currency
 * instance.
 */
fun String.getCurrency(): Currency =
    try {
        Currency.getInstance(this)
    } catch (e: Exception) {
        Currency.getInstance("XXX")
    }

/**
 * A null or blank code falls back to the currency saved for the current region. The result always
 * ends with a space: a code found in currencySymbols gives its symbol plus a space, an unknown
 * code is returned as is plus a space, and a null key gives a single space.
 */
fun String?.getCurrencySymbol(): String {
    val key = if (this.isNullOrBlank()) {
        RegionManageUtil.getRegionSP().getCurrency()
    } else this
    return "${
        try {
            CMUtils.getInstance().currencySymbols[key] ?: key ?: ""
        } catch (e: Exception) {
            ""
        }
    } "
}

/**
 * 埋点展示点击事件的广告点位
 *
 */
fun CMBanner.elementClick(super_banner_id: String? = null) {
    (nodeId ?: this.id)
        ?.ifBlank { null }
        ?.let {
            // Fires only when the resolved id is non-blank; a blank but non-null nodeId is not
            // replaced by id, so no event is sent in that case.
            LogEventUtils.getInstance()
                .log(
                    JSONObject()
                        .apply {
                            put(
                                "event", "banner_element_click"
                            )
                            put(
                                "app_event", "banner_element_click"
                            )
                            put(
                                "banner_id", it
                            )
                            // super_banner_id is added only when it is non-blank.
                            super_banner_id
                                ?.ifBlank { null }
                                ?.let {
                                    put(
                                        "super_banner_id", it
                                    )
                                }
                        }
                )
        }
}

fun View.createCMBadgeView(): Badge {
    // The badge is bound to this view, uses 10 as its text size with the flag set, and takes its
    // background from cm_accent.
    return QBadgeView(context)
        .setShowShadow(false)
        .setBadgeTextSize(10f, true)
        .setBadgeBackgroundColor(ContextCompat.getColor(context, R.color.cm_accent))
        .bindTarget(this)
}

fun <T> OptionsPickerBuilder.buildAdapt(): OptionsPickerView<T>? {
    // Dialog mode has to be set before build, otherwise getDialog returns null and none of the
    // styling below runs.
    isDialog(true)
    return build<T>().apply {
        val dialog = getDialog()
        if (dialog != null) {
            // 处理boder
            val layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM
            ).apply {
                leftMargin = 0
                rightMargin = 0
            }
            // The picker content is stretched across the full width and anchored to the bottom.
            dialogContainerLayout.layoutParams = layoutParams
            val window = dialog.window
            if (window != null) {
                // The window fills the screen and stays bottom-aligned, with a slide animation and
                // a background dimmed to 0.3.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                window.setWindowAnimations(R.style.picker_view_slide_anim)
                window.setGravity(Gravity.BOTTOM)
                window.setDimAmount(0.3f)
            }
        }
    }
}

fun String.toCompatUrl(): String =
    if ("exampleshop" == "exampleshop") replace("examplemarket://", SchemeAddress.SCHEME) else this

/**
 * Shared lookups of the business layer.
 */
class CMUtils private constructor() {

    /** Currency code to its symbol, as the locales of the countries that use it write it. */
    val currencySymbols: Map<String, String> by lazy {
        // Visits every available locale that has a country and records that country's currency. A
        // symbol that merely repeats the code is skipped, and the shortest symbol wins, so seeing
        // "US$" and then "$" for one code keeps "$".
        val map = HashMap<String, String>()
        java.util.Locale.getAvailableLocales().forEach { locale ->
            val currency = try {
                if (locale.country.isBlank()) null else Currency.getInstance(locale)
            } catch (e: Exception) {
                null
            } ?: return@forEach
            val symbol = currency.getSymbol(locale)
            val old = map[currency.currencyCode]
            if (symbol != currency.currencyCode && (old == null || symbol.length < old.length)) {
                map[currency.currencyCode] = symbol
            }
        }
        map
    }

    /**
     * The details of the given activities that run now (Utils.cmActivityInfos, within their
     * begin/end window), merged into one; empty when none of them runs.
     */
    fun getFilterActIdsAndDetail(ids: List<String>?): io.reactivex.Flowable<ActivityDetail> {
        // The activity list is read and filtered when this method is called, not when the Flowable
        // is subscribed, and a null or empty ids list returns an empty Flowable at once.
        if (ids.isNullOrEmpty()) return io.reactivex.Flowable.empty()
        val now = TimeUtils.getNowMills()
        var result: ActivityDetail? = null
        Utils.getAllApplicable()
            ?.filter { ids.contains(it.activity_id) }
            ?.filter { info ->
                val begin = info.begin_nanos.nanoStrToMillis()
                val end = info.end_nanos.nanoStrToMillis()
                (begin == 0L || begin <= now) && (end == 0L || now < end)
            }
            ?.mapNotNull { it.activity_detail }
            ?.forEach { detail ->
                val r = result ?: ActivityDetail().also { result = it }
                // Each field is filled by the first matching detail, in list order, that has a
                // non-null value. For example, if A has no board_page and B does, the merged
                // result takes board_page from B.
                r.board_page = r.board_page ?: detail.board_page
                r.cash_rebate = r.cash_rebate ?: detail.cash_rebate
                r.count_down_timer = r.count_down_timer ?: detail.count_down_timer
                r.detail_page_marketing_notice = r.detail_page_marketing_notice ?: detail.detail_page_marketing_notice
                r.home_page_ad = r.home_page_ad ?: detail.home_page_ad
                r.flash_sale_atmosphere = r.flash_sale_atmosphere ?: detail.flash_sale_atmosphere
                r.icon_above_title = r.icon_above_title ?: detail.icon_above_title
                r.icon_below_main_image = r.icon_below_main_image ?: detail.icon_below_main_image
                r.item_sub_script = r.item_sub_script ?: detail.item_sub_script
                r.lucky_spin = r.lucky_spin ?: detail.lucky_spin
                r.operating_text = r.operating_text ?: detail.operating_text
                r.page_banner_top_image = r.page_banner_top_image ?: detail.page_banner_top_image
                r.save_location_coupon = r.save_location_coupon ?: detail.save_location_coupon
                r.text_above_item_list = r.text_above_item_list ?: detail.text_above_item_list
                r.text_below_item_list = r.text_below_item_list ?: detail.text_below_item_list
            }
        // result stays null when no detail matched, so the Flowable then emits nothing.
        return result?.let { io.reactivex.Flowable.just(it) } ?: io.reactivex.Flowable.empty()
    }

    companion object {
        /**
         * The lazy delegate creates one instance on first access, and the instance property and
         * getInstance both return it.
         */
        @get:JvmName("instance")
        val instance: CMUtils by lazy { CMUtils() }

        @JvmStatic
        fun getInstance(): CMUtils = instance
    }
}
