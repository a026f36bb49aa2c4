package lib.component.goods.page.goodsdetail

import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import cn.iwgang.countdownview.CountdownView
import cn.iwgang.countdownview.c_2
import com.alibaba.android.arouter.facade.annotation.Route
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout
import com.lxj.xpopup.core.BasePopupView
import lib.base.business.base.BusinessMvpActivity
import lib.base.business.base.dialog.AddToCartDialog
import lib.base.business.base.widget.CMPriceTextView
import lib.base.business.base.widget.DeliverAddressView
import lib.base.business.base.widget.MyConsecutiveScrollerLayout
import lib.base.business.base.widget.RoundTextView
import lib.base.business.utils.TimeUtils
import lib.base.business.utils.gw.GwUtils
import lib.base.business.utils.nanoStrToMillis
import lib.base.business.utils.str
import lib.base.common.base.widget.TextImageView
import lib.base.common.imageloader.glide.transformations.RoundedCornersTransformation
import lib.base.common.utils.dp
import lib.base.common.utils.setSingleClickListener
import lib.base.common.utils.unitStrPlus
import lib.common.datasource.entity.DataTransUtils
import lib.common.datasource.entity.news.ActivityIds
import lib.common.datasource.entity.news.item.CMItemDetail
import lib.common.datasource.entity.news.item.Sku
import lib.component.goods.R
import lib.component.goods.base.widget.FindSimilarButton
import lib.component.goods.page.goodsdetail.adapter.GoodsDetailBannerV2Adapter
import lib.component.goods.page.goodsdetail.dialog.GoodsDescriptionDialog
import lib.component.goods.page.goodsdetail.listener.OnClickToShopListener
import popup.PopupFactory

@Route(path = "/groupitem/item")
class GoodsDetailActivity : BusinessMvpActivity<GoodsDetailPresenter>(), GoodsDetailContract.View,
	View.OnClickListener {
	private var addToCartDialog: AddToCartDialog? = null
	private var btnBuyItNow: TextView? = null
	private var btnFindSimilar: FindSimilarButton? = null
	private var compareBadgeView: ImageView? = null
	private var detailWebView: WebView? = null
	private var goodsBannerV2Adapter: GoodsDetailBannerV2Adapter? = null
	private var goodsBannerV2View: RecyclerView? = null
	private var goodsPreviewImg: ImageView? = null
	private var goodsTitle: TextView? = null
	private var headerView: View? = null
	private var informationDialog: BasePopupView? = null
	private var item_sub_script: ImageView? = null
	private var layoutGoodsDescription: FrameLayout? = null
	private var onClickToShopListener: OnClickToShopListener? = null


	/**
	 * Logs the page load before any view is filled, so the event fires even if a later step
	 * throws.
	 */
	override fun showGoodsDetail(cmItemDetail: CMItemDetail) {
		mPresenter.log_pageload(intent)

		initShoppingCartBar(cmItemDetail)

		cmItemDetail.spu?.takeIf {
			GwUtils.hasInstaModule()
		}?.let { showInstaSimilarity(it) }

		if (cmItemDetail.can_find_image_similar == true) {
			cmItemDetail.spu?.let {
				showSimilarButton(it)
				showImageSearchSimilarity(it)
			}
		}

		onClickToShopListener = OnClickToShopListener(cmItemDetail.spu)
		findViewById<View>(R.id.btn_shoppingcart_seller)?.setSingleClickListener(
			listener = onClickToShopListener
		)

		// 检查产品是否适合显示新用户优惠券
		checkNewUserCoupon()

		val accentPriceTv = headerView?.findViewById<CMPriceTextView>(R.id.tv_goods_accent_price)
		cmItemDetail.spu?.display_info?.display_price?.also { priceStr ->
			accentPriceTv?.setPrice(priceStr, 24f)

			headerView?.findViewById<CMPriceTextView>(R.id.tv_goods_price)
				?.setPrice(priceStr)
		}

		// Strike-through original price, shown only when it is above the display price
		findViewById<TextView>(R.id.tv_goods_delete_price)
			.also { priceTv ->
				val displayOriginalPrice = cmItemDetail.spu?.display_info?.display_original_price
				val originalPrice = DataTransUtils.toNormalPrice(displayOriginalPrice?.v)
				if (originalPrice >= 0.0 &&
					originalPrice > DataTransUtils.toNormalPrice(cmItemDetail.spu?.display_info?.display_price?.v)
				) {
					priceTv?.apply {
						text = displayOriginalPrice.str()
						paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
						isVisible = true
					}
				} else {
					priceTv?.isVisible = false
				}
			}

		val discountTv = headerView?.findViewById<TextView>(R.id.tv_goods_discount)
		if (cmItemDetail.spu?.is_promotional == true) {
			accentPriceTv?.setTextColor(
				ContextCompat.getColor(
					this,
					if (cmItemDetail.spu?.promotion_type == "FlashSale") {
						R.color.cm_price_flash_sale
					} else {
						R.color.cm_price
					}
				)
			)
			findViewById<View>(R.id.logo_goods_promotion)?.isVisible = true
		} else {
			// A missing percent defaults to 100, which falls outside 1..99, so no badge is shown.
			// For example, 70 becomes "30% OFF". This badge is only considered when the item is
			// not promotional.
			val discount: Int = cmItemDetail.spu?.display_info?.display_discount_percent ?: 100
			if (discount in 1..99) {
				discountTv?.text = "${100 - discount}% OFF"
				discountTv?.isVisible = true
			}
		}

		//显示库存数量
		cmItemDetail.spu?.stock_quantity?.toInt()?.takeIf {
			// Stock is shown only for counts from 0 to 9999. Larger or negative values leave the
			// label hidden.
			it in 0..9999
		}?.let { quantity ->
			headerView?.findViewById<TextView>(R.id.tv_goods_quantity)
				?.also { quantityTv ->
					quantityTv.text = quantityTv.context.getString(R.string.stock_dp_only) +
							" " + quantity + " " +
							quantityTv.context.getString(R.string.stock_dp_stock)
					quantityTv.isVisible = true
				}
		}

		addToCartDialog = AddToCartDialog(this, cmItemDetail).apply {
			setListener(object : AddToCartDialog.OnAddToCartDialogStatusListener {
				override fun onConfirm(sku: Sku, quantity: Int) {}
				override fun onUpdateCartSuccess(updateQuantity: Int, isFreeShipping: Boolean) {
					playAddCartAnim(updateQuantity)
					addToCartSuccess(isFreeShipping)
				}

				override fun onClose() {}
				override fun onDismiss(skuPrimaryImg: String) {
				}
			})
		}

		// The SKU sheet opens only for in-stock items. Otherwise the spec row gets no click
		// listener.
		if (cmItemDetail.spu?.price?.status == "InStock") {
			headerView?.findViewById<View>(R.id.layout_goods_spec)?.setSingleClickListener {
				// SKU SHEETを表示
				addToCartDialog?.show()
			}
		}

		// タイトル設定
		goodsTitle?.text = cmItemDetail.spu?.title

		// 商品画像
		headerView?.findViewById<TextView>(R.id.num_indicator_goods_spec_img)
			.also { tvIndicator ->
				val hasVideo = !cmItemDetail.spu?.primary_video.isNullOrBlank()
				val images = cmItemDetail.spu_images
				goodsBannerV2View?.apply {
					layoutManager = LinearLayoutManager(
						this@GoodsDetailActivity,
						LinearLayoutManager.HORIZONTAL,
						false
					)
					// Snaps one banner page per fling, so onChange reports whole-page indexes.
					PagerSnapHelper().attachToRecyclerView(this)
					goodsBannerV2Adapter = GoodsDetailBannerV2Adapter(
						hasVideo = hasVideo,
						listener = object : GoodsDetailBannerV2Adapter.OnBannerChangeListener {
							override fun onChange(index: Int) {
								// If the adapter has no data yet, the total falls back to index +
								// 1, so the indicator reads "n/n" instead of "n/null".
								val size = goodsBannerV2Adapter?.data?.size ?: index + 1
								tvIndicator?.text = "${index + 1}/$size"

								//Recommend page display
								val isLastPage =
									goodsBannerV2Adapter?.hasRecommend() == true && index + 1 == (goodsBannerV2Adapter?.data?.size ?: 0)
								if (isLastPage) {
									item_sub_script?.isInvisible = true
									compareBadgeView?.isInvisible = true
									btnFindSimilar?.isInvisible = true
								} else {
									item_sub_script?.isInvisible = false
									compareBadgeView?.isInvisible = false
									// With a video, the find-similar button stays hidden on the video page
									if (goodsBannerV2Adapter?.hasVideo == true && (index == -1 || index == 0)) {
										btnFindSimilar?.isInvisible = true
									} else {
										btnFindSimilar?.isInvisible = false
									}
								}

								// The button is toggled only on the first image page. That is
								// index 0, or index 1 when a video occupies index 0.
								btnFindSimilar?.toggle(
									if (goodsBannerV2Adapter?.hasVideo == true) {
										index <= 1
									} else {
										index <= 0
									}
								)
							}
						}
					)
					adapter = goodsBannerV2Adapter
					goodsBannerV2Adapter?.updateItems(images, loop = false)
					// The indicator appears only with more than one image. Its total comes from
					// the adapter's data rather than images.size.
					if (images.size > 1) {
						tvIndicator?.isVisible = true
						tvIndicator?.text = "1/" + goodsBannerV2Adapter?.data?.size.toString()
					}
				}
			}

		// color, thumbnail
		if (cmItemDetail.spu?.price?.status == "InStock" && cmItemDetail.sku_color_images.size > 1) {
			displaySkusInfo(cmItemDetail.skus)

			val size = 8f.dp()
			val rad = resources.getDimension(R.dimen.common_view_corner4).toInt()
			val transformation = RoundedCornersTransformation(rad, 0)
			// overview thumbnails
			val divider: View? = headerView?.findViewById(R.id.divider_goods_spec)
			divider?.isGone = true
			headerView?.findViewById<LinearLayout>(R.id.layout_thumb_v1_goods_dp)?.apply {
				// Posting defers filling the thumbnails to a later message on this view's queue.
				post(ThumbLayoutRunnable(this, size, cmItemDetail, this@GoodsDetailActivity, transformation))
			}
		}

		//预览商品图
		goodsPreviewImg?.isGone = true
		// Flash Sale部分
		cmItemDetail.flash_sale?.also { flashSale ->
			val beginMills = flashSale.begin_nanos.nanoStrToMillis()
			val endMills = flashSale.end_nanos.nanoStrToMillis()
			val nowMills = TimeUtils.nowMills
			// Both bounds are inclusive. Any other time shows the not-yet-started state.
			val ongoingFS = beginMills <= nowMills && nowMills <= endMills
			val layoutFlashSale = View.inflate(
				this,
				R.layout.goods_view_count_down_flashsale,
				findViewById<ViewGroup>(R.id.layout_below_main_image)
			)
			val countdown: CountdownView = findViewById(R.id.count_flash_sale)
			val config = c_2.c_3().J(true).L(true).M(true).I(!ongoingFS).E()
			countdown.d(config)
			if (ongoingFS) {
				// The remaining time is measured from a fresh clock read. An ongoing sale counts
				// down to its end, an upcoming one to its start.
				mPresenter.startCountDownTimer(countdown, endMills - TimeUtils.nowMills, 1000L)
				layoutFlashSale.findViewById<TextView>(R.id.status_flash_sale).text =
					getString(R.string.daily_coupon_end)
			} else {
				mPresenter.startCountDownTimer(countdown, beginMills - TimeUtils.nowMills, 1000L)
				layoutFlashSale.findViewById<TextView>(R.id.status_flash_sale).text =
					getString(R.string.daily_coupon_start)
				// The promotion price is shown only before the sale starts.
				layoutFlashSale.findViewById<TextView>(R.id.price_flash_sale).apply {
					text = flashSale.promotion_price.str()
					isVisible = true
				}
			}
			layoutFlashSale.setSingleClickListener { view ->
				GoodsInformationDialog(view.context).apply {
					setTitle(flashSale.promotion_title)
					setContent(flashSale.promotion_description)
				}.show()
			}
		}

		//排行榜
		cmItemDetail.ranking_info?.takeIf { GwUtils.isDpRanking() }
			?.let { ranking_info ->
				findViewById<TextImageView>(R.id.tv_ranking_goods).also { tv ->
					tv.setText(ranking_info.show_text)
					tv.setSingleClickListener {
						mPresenter.log_dp_ranking(
							cmItemDetail.spu?.spu_id,
							ranking_info.ranking_id,
							ranking_info.card_id
						)
						GoodsRankingDialog(this).apply {
							setTitle(ranking_info.title)
							setContent(ranking_info.description)
						}.show()
					}
					mPresenter.log_dp_ranking_imp(
						cmItemDetail.spu?.spu_id,
						ranking_info
					)
					tv.isVisible = true
				}
			}


		//商品运送
		cmItemDetail.spu_estimated_time?.takeIf {
			(it.min_day ?: 0) > 0 && (it.max_day ?: 0) > 0
		}?.let { estimatedTime ->
			headerView?.findViewById<DeliverAddressView>(R.id.layout_goods_deliver)
				?.apply {
					showDeliverDate(
						estimatedTime,
						cmItemDetail.logistic_providers
					)
					isVisible = true
				}
		}

		// sale count
		val saleTextByUnit = cmItemDetail.sales.unitStrPlus()?.let {
			"$it ${getString(R.string.dp_mall_sold)}"
		}
		saleTextByUnit?.let {
			headerView?.findViewById<TextView>(R.id.tv_sale_count)?.also {
				it.text = saleTextByUnit
			}
		}

		//商品说明
		cmItemDetail.spu?.information?.let {
			// The description popup is built once per detail load. It does not close on an outside
			// tap.
			informationDialog = PopupFactory.Builder(mContext).dismissOnTouchOutside(false)
				.asCustom(GoodsDescriptionDialog(mContext, it))
		}

		// A WebView is created only for non-blank HTML. The base URL resolves relative links and
		// assets in that HTML.
		cmItemDetail.spu?.detail_page.takeUnless { it.isNullOrBlank() }?.let { detailHtml ->
			detailWebView = WebView(this)
			detailWebView?.loadDataWithBaseURL(
				"https://www.shopmall.example/",
				detailHtml,
				"text/html; charset=UTF-8",
				"UTF-8",
				null
			)

			detailWebView?.let { webView ->
				if (GwUtils.isDpDescriptionViewAll()) {
					// Index 0 places the WebView beneath the other children of the description
					// frame, such as the view-more button.
					layoutGoodsDescription?.addView(webView, 0)
					findViewById<RoundTextView>(R.id.view_more_dp_description).setOnClickListener {
						// Let the description take its full height
						webView.layoutParams = webView.layoutParams.apply {
							// Reassigning layoutParams requests a new layout. Editing the height
							// in place would not resize the view.
							height = ViewGroup.LayoutParams.WRAP_CONTENT
						}
						it.isGone = true
					}
					layoutGoodsDescription?.isVisible = true
				} else {
					// Inserting at the frame's index puts the WebView just before it in the
					// scroller, pushing the frame down.
					val webViewIndex = findViewById<MyConsecutiveScrollerLayout>(R.id.layout_goods_content)
						.indexOfChild(layoutGoodsDescription)

					findViewById<MyConsecutiveScrollerLayout>(R.id.layout_goods_content)
						.addView(
							webView,
							webViewIndex,
							ConsecutiveScrollerLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT
							)
						)
				}
			}
			headerView?.findViewById<View>(R.id.label_goods_description)?.isVisible = true
			findViewById<FrameLayout>(R.id.detail_goods_tab)?.isVisible = true
			findViewById<View>(R.id.navi_detail_goods)?.isVisible = true
		}

		//Show purchase button
		if (cmItemDetail.spu?.price?.status == "InStock") {
			// The buy button and its spacer are shown together, and only when the item is in
			// stock.
			btnBuyItNow?.let {
				it.isVisible = true
				headerView?.findViewById<View>(R.id.space_buy_it_now)?.isVisible = true
			}
		}

		mPresenter.getGoodsActivities(intent.getParcelableExtra<ActivityIds>("intent_banner_activity_ids"))

		// main goods info
		headerView?.findViewById<View>(R.id.layout_goods_search_price)?.isGone = true
		headerView?.findViewById<View>(R.id.group_goods_detail_main)?.isVisible = true
	}

}
