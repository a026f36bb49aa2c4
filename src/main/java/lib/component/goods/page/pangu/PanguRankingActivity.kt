/*
 * Builds a ranking page on top of the container page: after the base class applies the page
 * attributes, it puts a header image behind the content and adds a spacer so the content starts
 * over the lower part of that image. The header's height comes from the screen width and
 * bg_image_ratio. A scroll listener then moves the header up and fades in the toolbar using two
 * distances taken from that height. The header, the distances and the listener are set up only on
 * a call where headerLayout is still null, and contentFragment's views must already exist.
 */
package lib.component.goods.page.pangu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout
import com.gyf.immersionbar.ImmersionBar

import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.ScreenUtils
import lib.base.common.utils.color
import lib.base.common.utils.dp
import lib.common.datasource.entity.news.home.PgPage
import lib.component.goods.R

/**
 * 榜单页
 * 背景/顶部tab有布局变化的特殊样式
 */
@Route(path = "/pangu/ranking")
class PanguRankingActivity : PanguContainerActivity() {

    /**
     * Holds the inflated header; it stays null when the ratio is not positive or the swipe
     * container's first child is not a FrameLayout.
     */
    private var headerLayout: View? = null
    /**
     * Scroll distance up to which the header follows the content; it stays 0 until a header is
     * built.
     */
    private var mHeaderScrollY = 0 //标题背景滚动距离
    /**
     * Scroll distance over which the toolbar fades in: 100dp by default, half the header height
     * once a header exists.
     */
    private var mAlphaScrollY = 100f.dp() //标题背景滚动透明度变化

    override fun getLayoutId() = R.layout.goods_activity_pg_container_rank

    //重写,自定义标题背景
    override fun setPageAttr(pgPage: PgPage) {
        super.setPageAttr(pgPage)
        pgPage.run {
            createHeaderLayout(this)
        }
    }

    private fun createHeaderLayout(pgPage: PgPage) {
        // A missing ratio counts as 0, which skips both the header and the spacer.
        val ratio = pgPage.bg_image_ratio ?: 0.0

        var headerHeight = 0

        val screenWidth = ScreenUtils.getScreenWidth(this).toInt()
        if (ratio > 0) {
            // Example: 1080 px wide at ratio 1.5 gives 720 px, then mAlphaScrollY 360 and a spacer
            // of 525 px.
            headerHeight = (screenWidth / ratio).toInt()
        }

        if (headerLayout == null) {
            contentFragment.mSwipeRefreshLayout?.let {
                // Inserting at index 0 puts the header beneath the content drawn in the same
                // FrameLayout.
                val container = it.getChildAt(0) as? FrameLayout
                container?.let { view ->
                    if (ratio > 0) {
                        mHeaderScrollY = headerHeight
                        mAlphaScrollY = (headerHeight / 2.0).toInt()

                        headerLayout = LayoutInflater.from(this)
                            .inflate(R.layout.goods_view_pangu_header, null, false)
                        headerLayout?.let { headerView ->
                            view.addView(
                                headerView,
                                0,
                                ViewGroup.LayoutParams(-1, headerHeight)
                            )

                            val headerImg =
                                headerView.findViewById<ImageView>(R.id.goods_pangu_header_img)
                            // Sized to the screen width and header height so the bitmap matches
                            // the slot it fills.
                            ImageLoaderManager.getInstance().getImageLoader()
                                .loadImage(
                                    this, GlideImageConfig.builder()
                                        .big().url(pgPage.bg_image)
                                        .override(screenWidth, headerHeight).imageView(headerImg).build()
                                )

                            val title =
                                headerView.findViewById<TextView>(R.id.goods_pangu_header_title)
                            title.text = pgPage.title
                            // The title keeps its layout color unless the page supplies one.
                            pgPage.bg_title_color?.let { titleColor -> title.setTextColor(titleColor.color()) }
                        }
                    }
                }
            }
            // Called only on a call where headerLayout was null at entry.
            setScrollInteraction()
        }
        // Unlike the header, the spacer is added on every call whose height is positive.
        if (headerHeight > 0) {
            contentFragment.mPageScrollerLayout?.let {
                // At 73% of the header height, the first content overlaps the bottom 27% of the
                // image.
                it.addView(
                    Space(this),
                    0,
                    ConsecutiveScrollerLayout.LayoutParams(
                        -1,
                        (headerHeight * 0.73f).toInt()
                    )
                )
            }
        }
    }

    private fun setScrollInteraction() {
        val toolbarLayout = findViewById<View>(R.id.layout_toolbar)
        contentFragment.mPageScrollerLayout?.setMyScrollChangeListener { _, scrollY, _, _ ->
            headerLayout?.let {
                // Past mHeaderScrollY the header keeps the last offset it was given.
                if (scrollY <= mHeaderScrollY) {
                    it.translationY = -scrollY.toFloat() //背景头图固定顶部
                }
            }

            if (scrollY <= mAlphaScrollY) {
                // f runs from 0 to 1; with mAlphaScrollY 360, a scrollY of 180 gives 0.5 and
                // switches to dark status-bar text.
                val f = scrollY / mAlphaScrollY.toFloat()
                //状态栏黑白字
                if (f >= 0.5) {
                    // The toolbar tag records the current font state, so ImmersionBar is
                    // reinitialised only when f crosses 0.5.
                    if (toolbarLayout.tag != true) {
                        ImmersionBar.with(this, false).apply {
                            statusBarDarkFont(true)
                            init()
                        }
                        toolbarLayout.tag = true
                    }
                } else {
                    if (toolbarLayout.tag == true) {
                        ImmersionBar.with(this, false).apply {
                            statusBarDarkFont(false)
                            init()
                        }
                        toolbarLayout.tag = false
                    }
                }
                toolbarLayout.alpha = f
            } else {
                toolbarLayout.alpha = 1f
            }
        }
    }

    /**
     * Registers the toolbar as ImmersionBar's title bar so it is laid out clear of the status bar.
     */
    override fun setStatusBar() {
        val st = ImmersionBar.with(this, false)
        findViewById<View>(R.id.layout_toolbar)?.let { st.titleBar(it) }
        st.init()
    }
}
