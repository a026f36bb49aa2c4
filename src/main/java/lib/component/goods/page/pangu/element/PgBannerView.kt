/*
 * Adds a banner element to a page's scrolling container and later releases it. create returns
 * without adding anything when the element has no banner or the banner has no entries. Otherwise
 * it builds a Banner that is bound to the activity's lifecycle and as wide as the screen, and
 * keeps it in the banner field so that destroy can release it.
 */
package lib.component.goods.page.pangu.element

import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator

import lib.base.business.base.widget.MyConsecutiveScrollerLayout
import lib.base.common.base.SimpleActivity
import lib.base.common.utils.ScreenUtils
import lib.common.datasource.entity.news.home.BannerEntry
import lib.common.datasource.entity.news.home.PgElement
import lib.component.goods.page.pangu.element.adapter.PgBannerAdapter

/**
 * BANNER element: an auto-playing banner of the element's entries, full screen width and as high
 * as the banner's ratio gives.
 */
class PgBannerView(activity: SimpleActivity) : BasePgView(activity) {

    /**
     * Null until create has added a banner, and null again after destroy, so destroy can be called
     * more than once.
     */
    private var banner: Banner<BannerEntry, PgBannerAdapter>? = null

    override fun create(container: MyConsecutiveScrollerLayout, element: PgElement) {
        val pgBanner = element.banner ?: return
        val entries = pgBanner.banner_entries?.takeIf { it.isNotEmpty() } ?: return

        val width = ScreenUtils.getScreenWidth(activity).toInt()
        Banner<BannerEntry, PgBannerAdapter>(activity).also {
            it.setAdapter(PgBannerAdapter(activity, entries.toMutableList(), element, it))
            it.addBannerLifecycleObserver(activity)
            it.setIndicator(CircleIndicator(activity))
            // The banner loops only with two or more entries, so a single entry stays still.
            it.isAutoLoop(entries.size > 1)
            // The height is the screen width divided by the banner's ratio, truncated to whole
            // pixels. For example, a 1080-pixel screen with a ratio of 2 gives a height of 540.
            container.addView(
                it,
                ConsecutiveScrollerLayout.LayoutParams(
                    ConsecutiveScrollerLayout.LayoutParams.MATCH_PARENT,
                    (width / pgBanner.ratio).toInt()
                )
            )
            banner = it
        }
    }

    override fun destroy() {
        banner?.destroy()
        banner = null
    }
}
