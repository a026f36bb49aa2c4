package lib.component.goods.page.goodsdetail

import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import cn.iwgang.countdownview.CountdownView
import com.alibaba.android.arouter.facade.annotation.Route
import f1.c_2
import ic.AvatarTransformation
import lib.base.business.base.BusinessMvpActivity
import lib.base.business.base.dialog.AddToCartDialog
import lib.base.business.base.widget.CMPriceTextView
import lib.base.business.base.widget.MyConsecutiveScrollerLayout
import lib.base.business.base.widget.PaperView
import lib.base.business.utils.LogEventUtils
import lib.base.business.utils.TimeUtils
import lib.base.business.utils.nanoStrToMillis
import lib.base.business.utils.config.CMConfigUtils
import lib.base.business.utils.gw.GwUtils
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.LogUtils
import lib.base.common.utils.df
import lib.base.common.utils.dp
import lib.base.common.utils.setSingleClickListener
import lib.common.datasource.entity.news.Review
import lib.common.datasource.entity.news.compare.ComparePriceSpu
import lib.common.datasource.entity.news.item.Discount
import lib.common.datasource.entity.news.item.Spu
import lib.component.goods.R
import lib.component.goods.entity.ItemReviewsWrap
import lib.component.goods.page.goodsdetail.adapter.CustomerReviewsAdapter
import lib.component.goods.page.goodsdetail.dialog.CustomerReviewsDialog
import lib.component.goods.page.goodsdetail.dialog.DpUnlockPop
import lib.component.goods.utils.CustomerReviewsUtils
import o6.b_2.b_3
import org.json.JSONException
import p1.ImageTransformation
import per.wsj.library.AndRatingBar

/**
 * 商品详情页
 */
@Route(path = "/groupitem/item")
class GoodsDetailActivity: BusinessMvpActivity<GoodsDetailPresenter>(), GoodsDetailContract.View, View.OnClickListener {

    private var addToCartDialog: AddToCartDialog? = null
    private var headerView: View? = null
    private var compareBadgeView: ImageView? = null

    private var customerReviewsDialog: CustomerReviewsDialog? = null

    override fun showGoodsFavor(isFavor: Boolean) {
        // The button's tag holds the current favourite state as a Boolean. Only the top drawable
        // changes between the two states.
        findViewById<TextView>(R.id.btn_shoppingcart_favor)?.tag = isFavor
        if (isFavor) { // 已收藏
            findViewById<TextView>(R.id.btn_shoppingcart_favor)
                ?.setCompoundDrawablesWithIntrinsicBounds(
                null,
                ContextCompat.getDrawable(
                    mContext,
                    R.mipmap.ic_like_full
                ),
                null,
                null
            )
        } else {
            findViewById<TextView>(R.id.btn_shoppingcart_favor)
                ?.setCompoundDrawablesWithIntrinsicBounds(
                null,
                ContextCompat.getDrawable(
                    mContext,
                    R.mipmap.ic_like_empty
                ),
                null,
                null
            )
        }
    }

    override fun showGoodsLocking(discount: Discount) {
        when (discount.status) {
            "EXPIRED" -> {
                // This method must run at most once per activity. After the first inflate the stub
                // is gone from the layout, so a second lookup of the ViewStub would fail.
                findViewById<ViewStub>(R.id.stub_goods_dp_unlock).inflate()?.also { goodsLockingExpired(it) }
            }
            "WAIT_UNLOCK" -> {
                findViewById<ViewStub>(R.id.stub_goods_dp_unlock).inflate()?.apply {
                    val gwUnlockDeadlineMills = discount.unlock_deadline.nanoStrToMillis()
                    // A deadline that has already passed still shows the unlock panel, just
                    // without a countdown. For example, a deadline 60_000 ms ahead starts the
                    // countdown at 60 seconds.
                    if (TimeUtils.getNowMills() < gwUnlockDeadlineMills) {
                        val countdownView = findViewById<CountdownView>(R.id.count_goods_dp_unlock)
                        countdownView.start(gwUnlockDeadlineMills - TimeUtils.getNowMills())
                        countdownView.setOnCountdownEndListener { onGoodsLockingCountdownEnd(this@GoodsDetailActivity, this, it) }
                    }
                }
            }
            // A null status shows nothing and logs nothing. Only unknown non-null statuses are
            // logged.
            null -> {}
            else -> {
                LogUtils.log("showGoodsLocking else status:${discount.status}")
            }
        }
    }

    override fun showGoodsUnLockSuccess(primaryImage: String?, discount: Discount) {
        b_3(mContext)
            .M(false)
            .L(true)
            .r(DpUnlockPop(mContext, primaryImage, discount))
            .show()
    }

    @Throws(JSONException::class)
    override fun showItemComparePrice(spu: Spu, compare: ComparePriceSpu) {
        mPresenter.log_dp_compare_prices(intent, compare)
        compare.compare_entities?.takeIf { it.isNotEmpty() }?.also { compareEntities ->

            val comparePriceView = View.inflate(mContext, R.layout.goods_view_dp_compare_prices_layout, null)
            // The compare panel goes in at the main view's current index, so it lands directly
            // above it and pushes the main view down one slot.
            val mainViewIndex = findViewById<MyConsecutiveScrollerLayout>(R.id.layout_goods_content)
                .indexOfChild(findViewById<FrameLayout>(R.id.layout_goods_detail_main))
            findViewById<MyConsecutiveScrollerLayout>(R.id.layout_goods_content)
                .addView(comparePriceView, mainViewIndex)

            // The cart dialog gets compare prices only when the list is non-empty. If the dialog
            // was never created, the call does nothing.
            addToCartDialog?.setComparePrices(compareEntities)
            comparePriceView?.findViewById<ViewGroup>(R.id.layout_goods_detail_compare)?.apply {
                val header = View.inflate(mContext, R.layout.goods_view_dp_main_price, null)
                spu.display_info?.display_price?.also {
                    header.findViewById<CMPriceTextView>(R.id.tv_goods_price).setPrice(it)
                }
                CMConfigUtils.siteCompareInfo?.also {
                    // 头部图片
                    it.dp_image_header?.takeIf { it.isNotBlank() }?.also { dp_image_header ->
                        header.findViewById<ImageView>(R.id.main_dp_header).apply {
                            ImageLoaderManager.getAppComponent().imageLoader()
                                .loadImage(mContext,
                                    GlideImageConfig
                                        .builder()
                                        .url(dp_image_header)
                                        .imageView(this)
                                        .build())
                            visibility = View.VISIBLE
                        }
                    }
                    // 内容图片
                    it.dp_image_content?.takeIf { it.isNotBlank() }?.also { dp_image_content ->
                        header.findViewById<ImageView>(R.id.main_dp_content).apply {
                            ImageLoaderManager.getAppComponent().imageLoader()
                                .loadImage(mContext,
                                    GlideImageConfig
                                        .builder()
                                        .url(dp_image_content)
                                        .imageView(this)
                                        .build())
                        }
                    }
                }
                header.setSingleClickListener { onComparePricesHeaderClick(this@GoodsDetailActivity, it) }
                // A width of -1 is MATCH_PARENT. Every row in the compare list, header included,
                // is a fixed 48dp tall.
                addView(header, -1, 48.0f.dp())
                compareEntities.forEach {
                    val dpItem = View.inflate(mContext, R.layout.goods_view_dp_compare_price, null)
                    it.price?.also { price ->
                        dpItem.findViewById<CMPriceTextView>(R.id.price_price_comparison).setPrice(price)
                    }

                    val compareImageHeae = dpItem.findViewById<ImageView>(R.id.compare_dp_header)
                    // Similarity rows show the product image only when the style flag is on, and
                    // the image view stays hidden if no URL is present. Every other row makes its
                    // image view visible even when there is no header URL.
                    if (it.compare_type == "Similarity" && GwUtils.dpSimilarityCompareProductStyle()) {
                        it.product_image?.takeIf { it.isNotBlank() }?.also { product_image ->
                            ImageLoaderManager.getAppComponent().imageLoader()
                                .loadImage(mContext,
                                    GlideImageConfig
                                        .builder()
                                        .url(product_image)
                                        .transformation(c_2(AvatarTransformation(), ImageTransformation()))
                                        .imageView(compareImageHeae)
                                        .build())
                            compareImageHeae.visibility = View.VISIBLE
                        }
                    } else {
                        it.dp_image_header?.takeIf { it.isNotBlank() }?.also { dp_image_header ->
                            ImageLoaderManager.getAppComponent().imageLoader()
                                .loadImage(mContext,
                                    GlideImageConfig
                                        .builder()
                                        .url(dp_image_header)
                                        .imageView(compareImageHeae)
                                        .build())
                        }
                        compareImageHeae.visibility = View.VISIBLE
                    }

                    it.dp_image_content?.takeIf { it.isNotBlank() }?.also { dp_image_content ->
                        dpItem.findViewById<ImageView>(R.id.compare_dp_content).apply {
                            ImageLoaderManager.getAppComponent().imageLoader()
                                .loadImage(mContext,
                                    GlideImageConfig
                                        .builder()
                                        .url(dp_image_content)
                                        .big()
                                        .imageView(this)
                                        .build())
                        }
                    }
                    dpItem.setSingleClickListener { view -> onComparePriceItemClick(it, this@GoodsDetailActivity, view) }
                    addView(dpItem, -1, 48.0f.dp())
                }
            }

            comparePriceView?.findViewById<View>(R.id.layout_goods_detail_compare)
                ?.also {
                    // An exception while unfolding is reported and then closes the whole page.
                    try {
                        comparePriceView.findViewById<PaperView>(R.id.layout_goods_prices)?.unfold(true, true)
                    } catch (e: Throwable) {
                        LogEventUtils.network("FoldingCell toggle")
                        LogEventUtils.postException(e)
                        finish()
                    }
                }
            // The badge appears only when it is configured as a non-blank URL and the header view
            // exists. Otherwise compareBadgeView is left unchanged.
            CMConfigUtils.compareBadge.takeIf { it.isNotBlank() }?.also {
                compareBadgeView = headerView?.findViewById(R.id.compare_badge_goods)
                compareBadgeView?.apply {
                    ImageLoaderManager.getAppComponent().imageLoader()
                        .loadImage(this@GoodsDetailActivity,
                            GlideImageConfig
                                .builder()
                                .url(it)
                                .imageView(this)
                                .build())
                    val animation = AnimationUtils.loadAnimation(this@GoodsDetailActivity, R.anim.shake)
                    this.setSingleClickListener { onCompareBadgeClick(this, animation, it) }
                }
            }
        }
    }

    @Throws(JSONException::class)
    override fun showItemComparePriceFail() {
        mPresenter.log_dp_compare_prices(intent)
        findViewById<View>(R.id.logo_goods_promotion).visibility
    }

    override fun showItemReviews(itemReviewsWrap: ItemReviewsWrap) {
        // If the score is null, the rating bar, score text and divider keep their layout
        // visibility. A present score still shows them even when the review lists are empty.
        itemReviewsWrap.score?.toFloat()?.also { score ->
            headerView?.findViewById<AndRatingBar>(R.id.rb_goods_detail_reviews_total).apply {
                this?.setRating(score)
                this?.visibility = View.VISIBLE
            }
            headerView?.findViewById<TextView>(R.id.tv_comment_rate)?.apply {
                text = itemReviewsWrap.score.df()
                visibility = View.VISIBLE
            }
            headerView?.findViewById<View>(R.id.divider_goods_sale)?.apply {
                visibility = View.VISIBLE
            }
        }
        // With no reviews at all, the review section, tab and navigation entry stay hidden. Only
        // the score part above is applied.
        if (itemReviewsWrap.all.isNullOrEmpty()) {
            LogUtils.log("getItemReviews is null")
            return
        }

        CustomerReviewsUtils().also { reviewsUtils ->
            headerView?.also { reviewsUtils.showRateData(it, itemReviewsWrap) }
        }
        // The score area and the review label share the page-level handlers. The two label views
        // share one listener instance.
        headerView?.findViewById<View>(R.id.layout_goods_detail_score)?.setSingleClickListener { onReviewScoreClick(this@GoodsDetailActivity, it) }

        headerView?.findViewById<View>(R.id.layout_customer_reviews)?.also { it.visibility = View.VISIBLE }
        val labelReviewsClick = View.OnClickListener { onReviewsLabelClick(this@GoodsDetailActivity, it) }

        headerView?.findViewById<View>(R.id.label_goods_reviews)?.setSingleClickListener(click = labelReviewsClick)
        headerView?.findViewById<View>(R.id.rate_goods_reviews)?.setSingleClickListener(click = labelReviewsClick)
        headerView?.findViewById<View>(R.id.view_all_goods_reviews)?.setSingleClickListener { onViewAllReviewsClick(this@GoodsDetailActivity, it) }

        val rcvGoodsPreReviews = headerView?.findViewById<RecyclerView>(R.id.rcv_goods_pre_reviews)

        val preReviews: MutableList<Review> = mutableListOf()
        preReviews.addAll(when {
            // Reviews with images take priority, capped at 6. The full list is used only when
            // there are none. For example, 9 image reviews give the first 6. Zero image reviews
            // and 4 total give all 4.
            itemReviewsWrap.hasImg.size > 6 -> { itemReviewsWrap.hasImg.subList(0, 6) }
            itemReviewsWrap.hasImg.size > 0 -> { itemReviewsWrap.hasImg }
            itemReviewsWrap.all.size > 6 -> { itemReviewsWrap.all.subList(0, 6) }
            else -> { itemReviewsWrap.all }
        })
        // trailing marker item
        preReviews.add(Review(null, null, null, null, null, -666))

        // A blank itemId stops here, after the rate data and click handlers are already bound. The
        // list, the dialog and the tab are then left unset.
        val itemId = itemReviewsWrap.itemId.takeUnless { it.isNullOrBlank() } ?: return
        val preReviewAdapter = CustomerReviewsAdapter(ImageLoaderManager.getAppComponent().imageLoader(), itemId, itemReviewsWrap.imgWithReview, true)
            .apply { setList(preReviews) }
        val preReviewLayoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rcvGoodsPreReviews?.layoutManager = preReviewLayoutManager

        val pagerSnapHelper = PagerSnapHelper()
        // The snap helper makes the horizontal list settle on one review per swipe.
        pagerSnapHelper.attachToRecyclerView(rcvGoodsPreReviews)

        // The cache size equals the item count, marker included, so the carousel keeps all of its
        // at most 7 items bound. None are rebound while swiping.
        rcvGoodsPreReviews?.setItemViewCacheSize(preReviews.size)
        rcvGoodsPreReviews?.addOnScrollListener(object: RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

        })

        preReviewAdapter.setOnItemClickListener { adapter, view, position ->
            onReviewItemClick(this@GoodsDetailActivity, adapter, view, position)
        }

        rcvGoodsPreReviews?.adapter = preReviewAdapter

        // The full-review dialog is created only once the preview list is bound. It holds the same
        // wrap object.
        customerReviewsDialog = CustomerReviewsDialog(mContext, itemReviewsWrap)

        // The tab and navigation entry are shown last, so they appear only when every earlier step
        // completed.
        findViewById<FrameLayout>(R.id.reviews_goods_tab).visibility = View.VISIBLE
        findViewById<View>(R.id.navi_reviews_goods)?.visibility = View.VISIBLE
    }

}
