/*
 * Picks which home page configuration to show and keeps ad banner data in shared preferences.
 * findValidHomePage takes the first page whose start and end times, given as nanosecond strings
 * and turned into seconds, contain the current time. If none match it takes the first page. It
 * then moves a leading NAVIGATOR container out of the containers list, drops a TOP_BANNER
 * container, and returns a copied PgPage or a default one. getAdBanners and setAdBanners read and
 * write JSON under the same preference key.
 */
package lib.base.business.utils.home

import lib.base.business.base.constant.SPConstants
import lib.base.business.utils.TimeUtils
import lib.base.business.utils.nanoStrToSecond
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SPUtils
import lib.base.common.utils.json2Obj
import lib.base.common.utils.obj2Json
import lib.common.datasource.entity.news.home.GetHomePage
import lib.common.datasource.entity.news.home.NewAdBanners
import lib.common.datasource.entity.news.home.PgContainer
import lib.common.datasource.entity.news.home.PgPage

/**
 * 首页页面功能接口
 */
object HomePageUtils {
    fun findValidHomePage(pages: GetHomePage): PgPage {
        LogUtils.log("initPageView ${pages.homepages?.size}")
        // 判断时间段
        var useHomePage = pages.homepages?.firstOrNull {
            val start = it.start_time_nano.nanoStrToSecond()
            val end = it.end_time_nano.nanoStrToSecond()
            val curTime = TimeUtils.getNowSeconds()
            if (start <= curTime && curTime <= end) return@firstOrNull true
            return@firstOrNull false
        }
        // 判断默认
        if (useHomePage == null) {
            useHomePage = pages.homepages?.getOrNull(0)
        }

        // 提取tab内容
        var page = useHomePage?.let { n ->
            n.containers?.getOrNull(0)?.let {
                if (it.element?.type != "NAVIGATOR") return@let null
                val list = n.containers?.toMutableList()
                list?.remove(it)
                // 记录最后一个顶部广告, 并标记其余 tab 带有导航
                var topBanner: PgContainer? = null
                if (list != null) {
                    for (container in list) {
                        if (container.id == "TOP_BANNER") topBanner = container
                        // The copied list still holds the input's container objects, so
                        // has_navigator is also set on the pages passed in.
                        container.element?.tab?.has_navigator = true
                    }
                }
                topBanner?.let { banner -> list?.remove(banner) }
                page@ n.copy(
                    navigator = it,
                    containers = list
                )
            }
        }
        // 当没有tab内容
        if (page == null) {
            val list = useHomePage?.containers?.toMutableList()
            list?.lastOrNull {
                it.id == "TOP_BANNER"
            }?.let { banner -> list?.remove(banner) }
            page = useHomePage?.copy(
                containers = list
            )
        }

        // Reached when homepages is null or empty, since useHomePage is then null.
        page = page ?: PgPage(type = "default")
        return page
    }

    fun getAdBanners(): NewAdBanners? {
        val value = SPUtils.getInstance().getString(SPConstants.SP_AD_BANNERS, "")
        return (value ?: "").json2Obj(NewAdBanners::class.java)
    }

    fun setAdBanners(banners: NewAdBanners) {
        SPUtils.getInstance().putString(SPConstants.SP_AD_BANNERS, banners.obj2Json())
    }
}
