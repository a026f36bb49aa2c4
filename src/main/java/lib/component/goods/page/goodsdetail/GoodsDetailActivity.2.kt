package lib.component.goods.page.goodsdetail

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupPosition
import com.view.text.addTag
import com.view.text.config.TagConfig
import com.view.text.config.Type
import lib.base.business.base.BusinessMvpActivity
import lib.base.business.base.dialog.AddToCartDialog
import lib.base.business.base.widget.MyConsecutiveScrollerLayout
import lib.base.business.base.widget.RoundTextView
import lib.base.business.base.widget.ShoppingCartButton
import lib.base.business.base.widget.fixdsl.FixDslTabLayout
import lib.base.business.utils.goBySchema
import lib.base.business.utils.goToBannerListById
import lib.base.business.utils.gw.GwUtils
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.dp
import lib.base.common.utils.obj2Json
import lib.base.common.utils.setSingleClickListener
import lib.commom.router.RouterUtils
import lib.common.datasource.entity.news.CashRebate
import lib.common.datasource.entity.news.CountDownTimer
import lib.common.datasource.entity.news.item.CMItemDetail
import lib.common.datasource.entity.news.item.FindSimilarSpuData
import lib.common.datasource.entity.news.item.PreviewItemData
import lib.common.datasource.entity.news.item.Spu
import lib.component.goods.R
import lib.component.goods.page.goodsdetail.adapter.BuyTogetherAdapter
import lib.component.goods.page.goodsdetail.dialog.FreeShippingPop
import popup.ConfirmDialogBuilder

/**
 * 商详
 */
@Route(path = "/groupitem/item")
class GoodsDetailActivity : BusinessMvpActivity<GoodsDetailPresenter>(), GoodsDetailContract.View, View.OnClickListener {

    private var addToCartDialog: AddToCartDialog? = null
    private var freeShippingPop: BasePopupView? = null
    private var freeShippingContent: FreeShippingPop? = null
    private var goodsPreviewImg: ImageView? = null
    private var goodsTitle: TextView? = null

    private fun initShoppingCartBar(cmItemDetail: CMItemDetail) {
        val spu = cmItemDetail.spu
        // free shipping tips
        if (!GwUtils.freeShippingStyle()) {
            // Deferred with post so the popup is built only after the button is attached and laid
            // out, giving the anchor a real position. The popup exists only when
            // freeShippingStyle() is off, so freeShippingPop stays null otherwise and every later
            // dismiss() is a no-op.
            findViewById<ShoppingCartButton>(R.id.btn_shoppingcart_cart).post {
                val nowContext: Context = mContext
                freeShippingContent = FreeShippingPop(nowContext, spu?.spu_id)
                freeShippingPop = ConfirmDialogBuilder.PopupBuilder(nowContext)
                    .showShadow(false)
                    .offsetY(-12F.dp())
                    .position(PopupPosition.Top)
                    .destroyOnDismiss(true)
                    .callback(FreeShippingPopListener(this))
                    .anchorView(findViewById<ShoppingCartButton>(R.id.btn_shoppingcart_cart))
                    .asCustom(freeShippingContent)
            }
        }
        findViewById<TextView>(R.id.btn_shoppingcart_favor)?.setSingleClickListener {
            // The button's tag holds the current favor state; a missing or non-Boolean tag counts
            // as not favored.
            val isChecked = findViewById<TextView>(R.id.btn_shoppingcart_favor)?.tag as? Boolean ?: false
            mPresenter.addOrRemoveUserFavor(isChecked)
        }
        // An out-of-stock item never gets the add-to-cart handler; the button becomes either a
        // find-similar entry or a plain sold-out label.
        if (spu?.price?.status == "OutOfStock") {
            if (cmItemDetail.can_find_image_similar == true) {
                findViewById<RoundTextView>(R.id.btn_shoppingcart_add).setGradientColor(R.color.cm_theme_start, R.color.cm_theme_end)
                findViewById<RoundTextView>(R.id.btn_shoppingcart_add).text = getString(R.string.search_ai_explore)
                findViewById<RoundTextView>(R.id.btn_shoppingcart_add).addTag(TagConfig(Type.IMAGE).apply {
                    setImageResource(R.mipmap.ic_dp_similar_logo)
                    setDrawableZoomType(1)//代表是按宽度高度缩放
                    setWidth(24F.dp())
                    setHeight(24F.dp())
                })
                findViewById<RoundTextView>(R.id.btn_shoppingcart_add).setSingleClickListener {
                    // spu is non-null here, because its price status matched a non-null string
                    // above.
                    mPresenter.log_dp_similarity_click(spu.spu_id)
                    RouterUtils.getInstance().build("/goods/find_similar")
                        .withString(
                            "intent_goods_similar_spu_data_json",
                            FindSimilarSpuData(
                                spu.spu_id,
                                spu.primary_image,
                                spu.title,
                                spu.display_info?.display_price,
                                spu.display_info?.display_original_price
                            ).obj2Json()
                        )
                        .navigation()
                }
            } else {
                findViewById<RoundTextView>(R.id.btn_shoppingcart_add).text = getString(R.string.dp_soldout)
                findViewById<RoundTextView>(R.id.btn_shoppingcart_add).setBackgroundColor(ContextCompat.getColor(this@GoodsDetailActivity, R.color.cm_s1_8b))
            }
        } else {
            findViewById<RoundTextView>(R.id.btn_shoppingcart_add).setSingleClickListener {
                // Taps are ignored until the presenter reports the compare load finished; the
                // cashback and select-attribute taps use the same guard.
                if (!mPresenter.isCompareLoadEnd()) {
                    return@setSingleClickListener
                }
                // A missing spu id is logged as an empty string rather than skipped.
                val spuId = spu?.spu_id ?: ""
                mPresenter.log_add_to_cart_click(spuId)
                // The free-shipping popup is closed first so it does not stay above the
                // add-to-cart dialog.
                freeShippingPop?.dismiss()
                addToCartDialog?.show(imageOrderInfo = getCurBannerImg())
            }
        }
    }

    private fun initTopNavi() {
        if (!GwUtils.isDpTopNaviOn()) {
            return
        }
        // Sticky sections stop below the top navigation instead of sliding under it.
        findViewById<MyConsecutiveScrollerLayout>(R.id.layout_goods_content).setStickyOffset(getTopNaviHeight())
        findViewById<FixDslTabLayout>(R.id.tab_goods_category).configTabLayoutConfig {
            tabTextViewId = R.id.tv_goods_tab
            onSelectItemView = TopNaviSelectItemView(this@GoodsDetailActivity)
        }
        // Only the four section anchors move the tab selection; any other sticky view leaves it
        // unchanged.
        findViewById<MyConsecutiveScrollerLayout>(R.id.layout_goods_content).setOnStickyChangeListener { sticky, view ->
            when (view) {
                findViewById<View>(R.id.navi_product_goods) -> findViewById<FrameLayout>(R.id.product_goods_tab)
                findViewById<View>(R.id.navi_reviews_goods) -> findViewById<FrameLayout>(R.id.reviews_goods_tab)
                findViewById<View>(R.id.navi_detail_goods) -> findViewById<FrameLayout>(R.id.detail_goods_tab)
                findViewById<View>(R.id.navi_recommended_goods) -> findViewById<FrameLayout>(R.id.recommend_goods_tab)
                else -> null
            }?.let { targetView ->
                findViewById<FixDslTabLayout>(R.id.tab_goods_category).dslSelector.visibleViewList.forEachIndexed { index, view ->
                    if (targetView == view) {
                        findViewById<FixDslTabLayout>(R.id.tab_goods_category).setCurrentItem(index)
                    }
                }
            }
        }
    }

    /**
     * 添加到购物车动画
     */
    private fun playAddCartAnim(updateQuantity: Int) {
        // 加入购物车的动画，数量向上漂移并淡出
        if (updateQuantity <= 0) {
            // Zero or negative quantities show no floating label.
            return
        }
        // The floating "+n" label appears only in the free-shipping style.
        if (GwUtils.freeShippingStyle()) {
            // freeShipping频道
            val addCartCountTv = TextView(this).apply {
                setTextColor(ContextCompat.getColor(this@GoodsDetailActivity, R.color.cm_theme))
                textSize = 16f
                typeface = Typeface.DEFAULT_BOLD
                text = "+$updateQuantity"
            }
            val lp = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                leftMargin = 20F.dp()
                // The label sits 52dp above the bottom of the cart bar; for a 60dp bar that is an
                // 8dp top margin.
                topMargin = (findViewById<RelativeLayout>(R.id.root_shoppingcart).measuredHeight - 52F.dp())
            }
            addCartCountTv.layoutParams = lp
            // With shared interpolation, both children use the ease-in-out curve and the 1000ms
            // duration: the label rises 80dp while fading from fully opaque to invisible.
            val animationSet = AnimationSet(true).apply {
                interpolator = AccelerateDecelerateInterpolator()
                duration = 1000L
                val translateAnimation = TranslateAnimation(0F, 0F, 0F, -80F.dp().toFloat())
                val alphaAnimation = AlphaAnimation(1F, 0F)
                addAnimation(translateAnimation)
                addAnimation(alphaAnimation)
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation?) {
                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        // Each label removes itself when it ends, so repeated adds do not leave
                        // labels behind.
                        findViewById<RelativeLayout>(R.id.root_shoppingcart).removeView(addCartCountTv)
                    }

                    override fun onAnimationStart(animation: Animation?) {
                    }
                })
            }
            findViewById<RelativeLayout>(R.id.root_shoppingcart)?.addView(addCartCountTv)
            // The label is added at once but starts moving only after 300ms.
            addCartCountTv.postDelayed({
                addCartCountTv.startAnimation(animationSet)
            }, 300L)
        }
    }

    private fun previewItem(data: PreviewItemData) {
        ImageLoaderManager.getInstance().getLoader().load(mContext, GlideImageConfig.builder()
            .url(data.primary_image)
            .big()
            .imageView(goodsPreviewImg)
            .build())
        goodsTitle?.text = data.title
    }

    private fun setTopNaviAlpha(alpha: Float) {
        // Exact float matches: only exactly 0f uses GONE and frees the tab bar's space; any other
        // value keeps it visible with that alpha.
        when (alpha) {
            0f -> {
                findViewById<FixDslTabLayout>(R.id.tab_goods_category).setAlpha(0f)
                findViewById<FixDslTabLayout>(R.id.tab_goods_category).setVisibility(View.GONE)
            }
            1f -> {
                findViewById<FixDslTabLayout>(R.id.tab_goods_category).setAlpha(1f)
                findViewById<FixDslTabLayout>(R.id.tab_goods_category).setVisibility(View.VISIBLE)
            }
            else -> {
                findViewById<FixDslTabLayout>(R.id.tab_goods_category).setAlpha(alpha)
                findViewById<FixDslTabLayout>(R.id.tab_goods_category).setVisibility(View.VISIBLE)
            }
        }
    }

    private fun onAlsoBuyClick(itemId: String, view: View) {
        RouterUtils.getInstance().build("/goods/alsobuy").withString("intent_goods_item_id", itemId).navigation()
    }

    private fun onBuyTogetherClick(adapter: BuyTogetherAdapter, activity: GoodsDetailActivity, view: View) {
        val selectedItems = adapter.selectedItems
        // With nothing selected the tap does nothing, and the popup stays open.
        if (selectedItems.isEmpty()) {
            return
        }
        activity.freeShippingPop?.dismiss()
        activity.mPresenter.updateCartFromBuyTogether(selectedItems)
    }

    private fun onBuyTogetherAlsoBuyClick(itemId: String, view: View) {
        RouterUtils.getInstance().build("/goods/alsobuy").withString("intent_goods_item_id", itemId).withBoolean("intent_is_buy_together", true).navigation()
    }

    private fun onCashbackClick(activity: GoodsDetailActivity, view: View) {
        if (!activity.mPresenter.isCompareLoadEnd()) {
            return
        }
        activity.mPresenter.log_cashback_click()
        activity.freeShippingPop?.dismiss()
        activity.addToCartDialog?.show(imageOrderInfo = activity.getCurBannerImg())
    }

    private fun onCashRebateClick(cashRebate: CashRebate, activity: GoodsDetailActivity, spu: Spu?, view: View) {
        // A null or blank banner id does nothing; otherwise the tap is logged as "flash_sale"
        // before opening the banner list.
        cashRebate.counter_banner_id?.run {
            if (this.isBlank().not()) {
                val spuId = spu?.spu_id ?: ""
                activity.mPresenter.log_cm_click_dp_countdown(spuId, "flash_sale")
                this.goToBannerListById()
            }
        }
    }

    private fun onCountDownClick(countDownTimer: CountDownTimer, activity: GoodsDetailActivity, spu: Spu?, view: View) {
        // A null or blank scheme does nothing; otherwise the tap is logged as "promotion" before
        // following the scheme.
        countDownTimer.scheme?.run {
            if (this.isBlank().not()) {
                val spuId = spu?.spu_id ?: ""
                activity.mPresenter.log_cm_click_dp_countdown(spuId, "promotion")
                this.goBySchema()
            }
        }
    }

    private fun onSelectAttrClick(activity: GoodsDetailActivity, view: View) {
        if (!activity.mPresenter.isCompareLoadEnd()) {
            return
        }
        activity.mPresenter.log_select_attr_click()
        activity.freeShippingPop?.dismiss()
        activity.addToCartDialog?.show(imageOrderInfo = activity.getCurBannerImg())
    }

}
