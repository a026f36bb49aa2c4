/*
 * Shows a full-screen pager of images, each paired with a customer review, starting at the index
 * passed in the intent. initData reads the list and start index, builds the adapter and keeps the
 * "n/total" title and the review text in sync with the selected page. curItemPosition and maxSize
 * are shared between initData and the page listener. Tapping an image asks the adapter listener to
 * toggle the top and bottom panels, which slide out of or into view.
 */
package lib.component.goods.page.goodsdetail

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.facade.annotation.Route
import com.gyf.immersionbar.ImmersionBar

import kotlinx.android.synthetic.main.goods_activity_customer_reviews_detail.*

import lib.base.business.base.BusinessActivity
import lib.base.business.utils.LogEventUtils
import lib.base.common.utils.setSingleClickListener
import lib.common.datasource.entity.news.Review
import lib.common.datasource.entity.news.item.Attribute
import lib.component.goods.R
import lib.component.goods.entity.ImgWithReview
import lib.component.goods.page.goodsdetail.adapter.CustomerReviewsDetailAdapter

@Route(path = "/goods/review/detail")
class CustomerReviewsDetailActivity : BusinessActivity() {
    /**
     * Total image count, used as the title denominator; it stays 0 when the intent carries no
     * list.
     */
    private var maxSize = 0
    // 当前条目
    private var curItemPosition = 0
    // 数据源
    private var curImgWithReview: ArrayList<ImgWithReview>? = null
    /**
     * Starts false, so the first tap runs showPanel; toggleDisplayPanel flips it after each slide.
     */
    private var mVisible = false
    /**
     * Duration in milliseconds of every panel slide.
     */
    private val UI_ANIMATION_DELAY = 200


    private var mAdapter: CustomerReviewsDetailAdapter? = null

    private fun hidePanel() {
        // Moves the top panel from its place up by its own full height (0 to -1 of itself); the
        // bottom panel moves down by its own height.
        val topAnim = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f)
        val bottomAnim = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,  1.0f)
        topAnim.duration = UI_ANIMATION_DELAY.toLong()
        bottomAnim.duration = UI_ANIMATION_DELAY.toLong()
        layout_goods_reviews_detail_top.animation = topAnim
        layout_goods_reviews_detail_bottom.animation = bottomAnim
        // INVISIBLE rather than GONE keeps the panels' space in the layout.
        layout_goods_reviews_detail_top.visibility = View.INVISIBLE
        layout_goods_reviews_detail_bottom.visibility = View.INVISIBLE
    }

    private fun showPanel() {
        // Mirror of hidePanel: the panels start one own-height off screen and slide back to their
        // resting place.
        val topAnim = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f)
        val bottomAnim = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f)
        topAnim.duration = UI_ANIMATION_DELAY.toLong()
        bottomAnim.duration = UI_ANIMATION_DELAY.toLong()
        layout_goods_reviews_detail_top?.animation = topAnim
        layout_goods_reviews_detail_bottom?.animation = bottomAnim
        layout_goods_reviews_detail_top?.visibility = View.VISIBLE
        layout_goods_reviews_detail_bottom?.visibility = View.VISIBLE
    }

    /**
     * 更新评论信息
     */
    private fun updateReviewView(data: Review?) {
        // A null review only logs, so the previous page's name and content stay on screen.
        data?.let {
            tv_goods_customer_reviews_name.text = it.userName
            tv_goods_customer_reviews_name.setTextColor(ContextCompat.getColor(mContext, R.color.cm_p4_ff))
            tv_goods_customer_reviews_content.text = it.content
            tv_goods_customer_reviews_content.setTextColor(ContextCompat.getColor(mContext, R.color.cm_p4_ff))
            //评论内的属性可能为空, 要处理好
            tv_goods_customer_reviews_attributes.visibility = View.GONE
            it.attributes?.let { att ->
                if (att.isNotEmpty()) {
                    var attri = ""
                    for (item: Attribute in att) {
                        // Builds "name：value," for each attribute, e.g. Color/Red and Size/M give
                        // "Color：Red,Size：M,", and the next step drops the trailing comma.
                        attri = attri + item.name + "：" + item.value + ","
                    }
                    tv_goods_customer_reviews_attributes.text = attri.substring(0, attri.length - 1)
                    tv_goods_customer_reviews_attributes.visibility = View.VISIBLE
                }
            }
        }?: kotlin.run { LogEventUtils.network("updateReviewView Review is null!") }
    }

    override fun getLayoutId(): Int {
        return R.layout.goods_activity_customer_reviews_detail
    }

    override fun initData() {
        // The start index defaults to 0 and must lie inside the list, because it is used directly
        // as an index below.
        curImgWithReview = intent.getParcelableArrayListExtra("intent_goods_img_with_review")
        curItemPosition = intent.getIntExtra("intent_goods_img_with_review_pos", 0)

        btn_goods_reviews_detail_close.setSingleClickListener { finish() }
        curImgWithReview?.let {
            maxSize = it.size
            // The title is 1-based: index 2 of 5 images shows "3/5".
            tv_goods_reviews_detail_title.text = "${curItemPosition + 1}/$maxSize"
            val imageLoader = mAppComponent.imageLoader
            mAdapter = CustomerReviewsDetailAdapter(this, imageLoader, it)
            // Filled in here because setCurrentItem(0) does not change the page, so onPageSelected
            // would not run for the first page.
            updateReviewView(it[curItemPosition].review)
        }

        vp_goods_reviews_detail.apply {
            adapter = mAdapter
            // Keeps three pages on each side of the current one built.
            offscreenPageLimit = 3
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float,
                                            positionOffsetPixels: Int) {
                }

                // Keeps the title and review text in step with the page the user swipes to.
                override fun onPageSelected(position: Int) {
                    curItemPosition = position
                    tv_goods_reviews_detail_title.text = "${curItemPosition + 1}/$maxSize"
                    mAdapter?.let { updateReviewView(it.imgWithReviewList[position].review) }
                }
            })
            // Called after the listener is added, so a nonzero start index also refreshes the
            // title and review. false skips the scroll animation.
            setCurrentItem(curItemPosition, false)
        }
        // The tapped position is ignored; any tap on an image toggles the panels.
        mAdapter?.setPinchImageViewListener( object : CustomerReviewsDetailAdapter.PinchImageViewListener {
            override fun onClick(v: View, pos: Int) {
                toogleDisplayPanel()
            }
        })
    }

    /**
     * 设置状态栏样式
     */
    override fun setStatusBar() {
        // Full-screen layout with a black status bar behind the images.
        ImmersionBar.with(this, false).apply {
            fullScreen(true)
            statusBarColor(android.R.color.black)
            init()
        }
    }

    internal fun toogleDisplayPanel() {
        if (mVisible) {
            hidePanel()
            mVisible = false
        } else {
            showPanel()
            mVisible = true
        }
    }

}
