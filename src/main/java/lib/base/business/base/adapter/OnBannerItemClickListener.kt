package lib.base.business.base.adapter

import android.view.View
import lib.base.business.utils.elementClick
import lib.base.business.utils.goBySchema
import lib.common.datasource.entity.news.home.CMBanner

/**
 * A tap on a banner: logs the click (with the banner it sits in) and follows its link.
 */
class OnBannerItemClickListener(
    private val banner: CMBanner,
    private val superBannerId: String? = null
) : View.OnClickListener {
    override fun onClick(v: View?) {
        banner.elementClick(superBannerId)
        banner.goBySchema(banner.nodeId)
    }
}
