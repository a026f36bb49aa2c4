package lib.component.goods.page.goodsdetail

import android.annotation.SuppressLint
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import lib.base.business.base.BusinessMvpActivity
import lib.base.business.base.adapter.RecommendItemAdapter
import lib.base.business.base.dialog.TextPopup
import lib.base.business.base.widget.MyConsecutiveScrollerLayout
import lib.base.business.utils.gw.GwUtils
import lib.base.common.base.widget.RCVIndicator
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.setSingleClickListener
import lib.common.datasource.entity.news.home.GwModule
import lib.common.datasource.entity.news.item.DpPaymentDesc
import lib.common.datasource.entity.news.item.RecommendItem
import lib.common.datasource.entity.news.item.Spu
import lib.common.datasource.entity.old.goods.ShareInfo
import lib.component.goods.R
import lib.component.goods.page.goodsdetail.adapter.GoodsDetailBannerV2Adapter
import lib.component.goods.page.goodsdetail.listener.OnClickToShopListener
import per.wsj.library.AndRatingBar

@Route(path = "/groupitem/item")
class GoodsDetailActivity : BusinessMvpActivity<GoodsDetailPresenter>(),GoodsDetailContract.View, View.OnClickListener {

    private var goodsBannerV2Adapter: GoodsDetailBannerV2Adapter? = null

    private var headerView: View? = null

    // 是否有买中或同类模块
    private var hasBuyMoreModule = false

    private var goodsItemAdapter:RecommendItemAdapter?= null

    private var hasShop = false

    private var shopDetailLayout: RelativeLayout? = null

    private var onClickToShopListener: OnClickToShopListener? = null

    override fun showItemReviewsFail() {
    }

    @SuppressLint("SetTextI18n")
    override fun showKlarnaPayView(klarnaDesc: DpPaymentDesc) {
        // Only a description containing "\r\n" is shown: the text before the first break becomes
        // the popup header and everything after it the body. With limit 2, later breaks stay in
        // the body.
        klarnaDesc.desc?.split("\r\n", limit = 2)?.let {
            // This returns from the whole method, so without a line break the Klarna layout stays
            // hidden.
            if (it.size < 2) return
            ImageLoaderManager.getInstance().imageLoader.load(this, GlideImageConfig.builder().url(klarnaDesc.logo).imageView(headerView?.findViewById(R.id.klarna_logo)).build())
            val klarnaPopup = TextPopup(this, it.first(), it[1])
            headerView?.findViewById<TextView>(R.id.klarna_title)?.apply {
                text = klarnaDesc.title
                setSingleClickListener {
                    klarnaPopup.showPopupWindow()
                    klarnaPopup.headerTextView.setTextAppearance(this@GoodsDetailActivity, R.style.shopee_01_26_display_title)
                    klarnaPopup.itemTextView.setTextAppearance(this@GoodsDetailActivity, R.style.shopee_01_16_text_title)
                }
            }
            headerView?.findViewById<View?>(R.id.klarna_layout)?.visibility = View.VISIBLE
        }
    }

    @SuppressLint("RestrictedApi")
    override fun showMayAlsoLike(items: MutableList<RecommendItem>?) {
        items?.let {
            goodsItemAdapter?.addData(it)
        }
        // This is called even when items is null, so the load-more spinner still stops on an empty
        // result.
        goodsItemAdapter?.loadMoreModule?.loadMoreComplete()
    }


    override fun showShareLayout(info: ShareInfo) {
        mBarRight?.apply {
            visibility = View.VISIBLE
            setImageDrawable(ContextCompat.getDrawable(getMContext(), R.mipmap.icon_share))
            setSingleClickListener { _ ->
                goodsViewModel.createShareTKL(info.itemId.toString(), info.previewImgUrl)
                GoodsModule.getInstance().getCoinsViewModel().getCoinsLiveData.observe(this@GoodsDetailActivity, Observer {
                    showShareDialog(this@GoodsDetailActivity, info, it)
                })
            }
        }
    }


    override fun showShopOrMallDetail(
        spu: Spu?,
        shopOrMallId: String?,
        displayName: String?,
        displayLogo: String?,
        feedbackRate: Double?,
        itemNumber: String?,
        followerNumber: String?,
        recommendItems: MutableList<RecommendItem>?,
        hasMore: Boolean?
    ) {
        // A missing, zero or negative feedback rate falls back to 80.0.
        var storeRating = if (feedbackRate != null && feedbackRate > 0) feedbackRate.toDouble() else null
        storeRating = storeRating ?: 80.0

        headerView?.findViewById<TextView>(R.id.tv_goods_shop_name)?.text = displayName
        // The item count is written only when it parses to a positive Int; "0", blank or
        // non-numeric text leaves the view unchanged.
        val collect = itemNumber?.toIntOrNull()?.takeIf { it > 0 }
        collect?.run {
            headerView?.findViewById<TextView>(R.id.tv_goods_seller_items)?.text = "$collect ${getString(R.string.search_all_items_title)}"
        }
        // Converts the 0–100 rate to five stars, so 80.0 gives 4.0 and 96.0 gives 4.8.
        headerView?.findViewById<AndRatingBar?>(R.id.ratingbar_goods_shop)?.rating = ((storeRating / 100) * 5).toFloat()

        onClickToShopListener?.let {
            headerView?.findViewById<View?>(R.id.layout_goods_shop_or_mall_detail)?.setSingleClickListener(listener = it)
        }
        recommendItems?.run {
            takeIf { isNotEmpty() }?.run {
                headerView?.findViewById<RecyclerView>(R.id.rcv_goods_seller_recommend)?.apply {
                    visibility = View.VISIBLE
                    layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
                    adapter = RecommendItemAdapter(layoutType = 2).let {adapter ->
                        adapter.setPageSource("dp_sellercd",mPresenter.getItemId() + "," + shopOrMallId)
                        adapter.setList(this@run)
                        adapter
                    }
                    // hasMore is nullable, so null behaves like false.
                    if (hasMore == true) {
                        val onClickToShopListener = OnClickToShopListener(spu, "dp_sellercd")
                        (this.adapter as RecommendItemAdapter?)?.setViewMore(true, onClickToShopListener)
                    }
                    headerView?.findViewById<View>(R.id.label_goods_shop_recommend)?.visibility = View.VISIBLE
                    // The scroll indicator is bound only when there are at least three recommended
                    // items.
                    if (this@run.size >= 3){
                        headerView?.findViewById<RCVIndicator>(R.id.indicator_goods_seller_recommend)
                            ?.let { indicator ->
                                indicator.bindRecyclerView(this)
                                indicator.visibility = View.VISIBLE
                            }
                    }
                }

                if (GwUtils.dpPrimarySellerRecommend()) {
                    //新商品详情中卖家推荐商品展示
                    goodsBannerV2Adapter?.setRecommend(this@run, mPresenter.getItemId() + "," + shopOrMallId,OnClickToShopListener(spu, "dp_primary_sellercd"))
                }
            }
        }

        // This is set before the null check, so it is true even when shopDetailLayout is missing.
        hasShop = true
        shopDetailLayout?.let {
            it.visibility = View.VISIBLE

            //无买中或同类时，且GW店铺位置不在评论处，将推荐商品导航移到店铺信息之前
            if (!hasBuyMoreModule && GwUtils.dpShopPosition() != GwModule.DP_SHOP_POSITION_REVIEWS) {
                // The view must leave its parent before it can be added again. Its index is looked
                // up after removal, so it lands directly before the shop layout.
                findViewById<MyConsecutiveScrollerLayout>(R.id.layout_goods_content).removeView(findViewById<View>(R.id.navi_recommended_goods))
                findViewById<MyConsecutiveScrollerLayout>(R.id.layout_goods_content).addView(findViewById<View>(R.id.navi_recommended_goods), findViewById<MyConsecutiveScrollerLayout>(R.id.layout_goods_content).indexOfChild(it))
            }
        }
    }

    override fun onLoadMoreFail() = Unit
}
