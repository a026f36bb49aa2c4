/*
 * Tab layout setup step that installs PagingEndlessTabItemStyle as the item styler, passing on the
 * shared init flag, banner list, parent banner and view pager unchanged, so every styling call
 * reads and clears the same flag.
 */
package lib.component.goods.page.home

import java.util.ArrayList

import kotlin.jvm.internal.Ref

import lib.base.business.base.widget.DisableScrollConsecutiveViewPager
import lib.common.datasource.entity.news.home.CMBanner
import com.angcyo.tablayout.DslTabLayoutConfig

internal class PagingEndlessTabLayoutConfig(
    private val isInit: Ref.BooleanRef,
    private val banners: ArrayList<CMBanner>,
    private val item: CMBanner,
    private val viewpager: DisableScrollConsecutiveViewPager
) :
    (DslTabLayoutConfig) -> Unit {
    override fun invoke(config: DslTabLayoutConfig) {
        config.apply {
            onStyleItemView = PagingEndlessTabItemStyle(isInit, banners, item, viewpager)
        }
    }

}
