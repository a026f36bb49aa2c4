package lib.component.goods.page.goodsdetail

import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.iwgang.countdownview.CountdownView
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.entity.node.BaseExpandNode

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import imageloader.ImageLoadListener
import lib.base.business.base.BusinessMvpActivity
import lib.base.business.base.widget.CMPriceTextView
import lib.base.business.utils.TimeUtils
import lib.base.business.utils.nanoStrToMillis
import lib.base.business.utils.showCMActTextView
import lib.base.business.utils.str
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.setSingleClickListener
import lib.common.datasource.entity.news.ActivityDetail
import lib.common.datasource.entity.news.home.FreeShippingRule
import lib.common.datasource.entity.news.item.Spu
import lib.component.goods.R
import lib.component.goods.page.goodsdetail.adapter.xiaolaba.RootNode
import lib.component.goods.page.goodsdetail.adapter.xiaolaba.XiaoLaBaNodeAdapter

@Route(path = "/groupitem/item")
class GoodsDetailActivity : BusinessMvpActivity<GoodsDetailPresenter>(), GoodsDetailContract.View, View.OnClickListener {

    private var goodsTitle: TextView? = null

    private var headerView: View? = null

    private var item_sub_script: ImageView? = null

    override fun showFreeShippingRule(freeShippingRule: FreeShippingRule) {
        val activityLayout = findViewById<ViewGroup>(R.id.layout_below_main_image)
        // The container starts with one child, so this rule is only added when no activity block
        // has already been inflated into it.
        if (activityLayout.childCount == 1) {
            val freeShippingView = View.inflate(
                this,
                R.layout.goods_view_dp_free_shipping_rule,
                activityLayout
            )

            freeShippingView.findViewById<TextView>(R.id.label_free_shipping_rule).text =
                freeShippingRule.free_shipping_tip
            val countDownTimer = freeShippingView.findViewById<CountdownView>(R.id.countdown_free_shipping_rule)

            // Remaining time is the end timestamp, converted to milliseconds, minus the current
            // time; zero or negative means the offer has ended.
            val millis = freeShippingRule.duration_end_at.nanoStrToMillis() - TimeUtils.nowMills

            val countDownLayout = freeShippingView.findViewById<Group?>(R.id.group_free_shipping_rule)

            if (millis > 0) {

                countDownTimer?.d(cn.iwgang.countdownview.c_2.c_3()
                    .H(true)
                    .J(true)
                    .L(true)
                    .M(true)
                    .I(false)
                    .E()
                )

                countDownTimer?.k(millis)

                countDownLayout?.visibility = View.VISIBLE
            } else {
                // An ended or expired rule keeps its tip label but hides the countdown group.
                countDownLayout?.visibility = View.GONE
            }
        }
    }

    override fun showGoodsActivityDetail(activityDetail: ActivityDetail, spu: Spu?) {
        val activityLayout = findViewById<ViewGroup>(R.id.layout_below_main_image)
        // Each block below checks that the container still holds only its original child, so the
        // first active block in order (cash rebate, countdown timer, icon) wins and the later ones
        // are skipped.
        if (activityLayout.childCount == 1) {
            // An `active` that is null counts as inactive.
            activityDetail.cash_rebate?.takeIf { it.active == true }?.let { cashRebate ->
                val cashRebateEndMills = cashRebate.end_nanos.nanoStrToMillis()

                // Convert Cash Rebate to Count down timer
                val priceStr = spu?.display_info?.display_price.str()
                // Inflating with a root attaches the layout and returns that root, so lookups
                // through this value search the whole container.
                val countDownLayout =
                    View.inflate(this, R.layout.goods_view_count_down_timer, activityLayout)
                if (countDownLayout != null) {
                    // Start Count Down Timer
                    mPresenter.startCountDownTimer(
                        countDownLayout.findViewById(R.id.count_goods_detail),
                        cashRebateEndMills - TimeUtils.nowMills,
                        layout = countDownLayout.findViewById(R.id.layout_goods_count_down)
                    )

                    // Show price
                    countDownLayout.findViewById<TextView>(R.id.price_goods_count_down).let {
                        it.text = spu?.display_info?.display_price.str()
                    }
                    spu?.display_info?.display_price?.let {
                        headerView?.findViewById<CMPriceTextView?>(R.id.tv_goods_accent_price)
                            ?.setPrice(it , 24f)
                    }

                    // Desc text view
                    countDownLayout.findViewById<TextView>(R.id.desc_goods_count_down).let {
                        it.text = getString(R.string.zero_money_rush_to_buy_dp1) + " " +
                                priceStr + " " +
                                getString(R.string.zero_money_rush_to_buy_dp2)
                        it.visibility = View.VISIBLE
                    }

                    // Origin price
                    countDownLayout.findViewById<TextView>(R.id.origin_goods_count_down)
                        .let { originCountDownTextView ->
                            originCountDownTextView.visibility = View.VISIBLE
                            originCountDownTextView.text = priceStr
                            // OR-ing the flag adds strike-through without clearing the paint flags
                            // already set.
                            originCountDownTextView.paintFlags =
                                (originCountDownTextView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG)
                        }
                }

                // A ViewStub can be inflated only once; afterwards it is replaced in the hierarchy
                // and this lookup no longer finds it.
                val globalCashRebateView = findViewById<ViewStub>(R.id.stub_goods_cash_rebate).inflate()

                // Label
                globalCashRebateView.findViewById<TextView>(R.id.price_goods_cashback).text = priceStr

                globalCashRebateView.findViewById<View>(R.id.layout_goods_cashback)
                    .setSingleClickListener {
                        showCashRebate()
                    }

                countDownLayout?.setSingleClickListener {
                    // The end time is checked when the user taps, not when the view is built.
                    // Before the end, a zero order is created or the rebate sheet is shown; after
                    // it, the configured jump is opened.
                    if (TimeUtils.nowMills < cashRebate.end_nanos.nanoStrToMillis()) {
                        if (mPresenter.isZeroOrder(spu)) {
                            mPresenter.createZeroOrder(spu, cashRebate.id)
                        } else {
                            showCashRebate()
                        }
                    } else {
                        mPresenter.startAppIntentService(cashRebate.button?.jump)
                    }
                }
            }
        }

        // Skipped when the cash rebate block has already added its view.
        if (activityLayout.childCount == 1) {
            activityDetail.count_down_timer?.takeIf { it.active == true }?.let { countDownTimer ->
                val activityCountDownTimerEndMills = countDownTimer.end_nanos.nanoStrToMillis()

                val countDownLayout =
                    View.inflate(this, R.layout.goods_view_count_down_timer, activityLayout)

                if (countDownLayout != null) {
                    // Start Count Down Timer
                    mPresenter.startCountDownTimer(
                        countDownLayout.findViewById(R.id.count_goods_detail),
                        activityCountDownTimerEndMills - TimeUtils.nowMills,
                        layout = countDownLayout.findViewById(R.id.layout_goods_count_down)
                    )

                    countDownLayout.findViewById<TextView>(R.id.price_goods_count_down).let {
                        it.text = spu?.display_info?.display_price.str()
                    }
                }

                // A blank text keeps the description's default visibility from the layout.
                activityDetail.count_down_timer?.text?.takeIf { it.isNotBlank() }?.let { text ->
                    findViewById<TextView>(R.id.desc_goods_count_down).let {
                        it.text = text
                        it.visibility = View.VISIBLE
                    }
                }

                countDownLayout?.setSingleClickListener {
                    showCountDownTimer(countDownTimer, spu)
                }

                findViewById<CountdownView>(R.id.count_goods_detail).k(
                    TimeUnit.MILLISECONDS.convert(
                        activityCountDownTimerEndMills - System.nanoTime(),
                        TimeUnit.NANOSECONDS
                    )
                )
            }
        }

        if (activityLayout.childCount == 1) {
            activityDetail.icon_below_main_image?.takeIf { it.active == true }?.let {
                val imageView = ImageView(this)
                // Together with WRAP_CONTENT height, this lets the image keep its aspect ratio at
                // full width.
                imageView.adjustViewBounds = true
                // -1 is MATCH_PARENT width and -2 is WRAP_CONTENT height.
                activityLayout.addView(imageView, -1, -2)
                it.icon?.takeIf { url -> url.isNotBlank() }?.let { imageUrl ->
                    mAppComponent.imageLoader().loadImage(
                        mContext,
                        GlideImageConfig.builder()
                            .url(imageUrl)
                            .big()
                            .imageView(imageView)
                            .build()
                    )
                }
            }
        }

        val operatingTextView = headerView?.findViewById<TextView?>(R.id.operating_text)
        activityDetail.operating_text?.takeIf { it.active == true }?.let {
            operatingTextView?.showCMActTextView(it.title, it.title_color, it.title_bg_color)
        } ?: run {
            // Hidden when the operating text is missing or inactive.
            operatingTextView?.visibility = View.GONE
        }

        item_sub_script = headerView?.findViewById(R.id.item_sub_script)
        activityDetail.item_sub_script?.takeIf { it.active == true }?.also {
            it.icon?.takeIf { url -> url.isNotBlank() }?.also { imageUrl ->
                mAppComponent.imageLoader().loadImage(
                    mContext,
                    GlideImageConfig.builder()
                        .url(imageUrl)
                        .imageView(item_sub_script)
                        .build()
                )
            }
        }

        activityDetail.icon_above_title?.takeIf { it.active == true }?.let {
            it.icon?.takeIf { url -> url.isNotBlank() }?.let { iconUrl ->
                mAppComponent.imageLoader().loadImage(
                    mContext,
                    GlideImageConfig.builder()
                        .url(iconUrl)
                        .listener(object : ImageLoadListener {
                            // Scales the icon to one title line. For example, a title 120 px tall
                            // with 2 lines gives 60 px; a 30x90 icon then becomes 180x60.
                            override fun loadReady(target: ImageView?, drawable: Drawable) {
                                val desiredHeight =
                                    goodsTitle?.let { it.height / (goodsTitle?.lineCount ?: 1).toDouble() }

                                val goodsTitleStr = goodsTitle?.text.toString()
                                // The leading space is a placeholder character that the ImageSpan
                                // below draws over.
                                val spanText = SpannableString(" $goodsTitleStr")
                                // Scale the icon to the height of one title line
                                drawable.setBounds(
                                    0, 0,
                                    desiredHeight?.let { height ->
                                        (height / drawable.intrinsicHeight * drawable.intrinsicWidth).toInt()
                                    } ?: 0,
                                    desiredHeight?.toInt() ?: 0
                                )
                                // The span covers only index 0, the placeholder space, and text
                                // typed at its start would join the span.
                                spanText.setSpan(
                                    ImageSpan(drawable),
                                    0,
                                    1,
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                )
                                // Replaces the title with the spanned copy; without a title view
                                // the bounds fall back to 0x0.
                                goodsTitle?.text = spanText
                            }

                            override fun loadFail(target: ImageView?, e: Exception?) {
                            }
                        })
                        .build()
                )
            }
        }

        var xiaoLaBaView: View? = null
        activityDetail.detail_page_marketing_notice?.takeIf { it.active == true }?.let {
            val xiaoLaBaViewRoots: ArrayList<BaseExpandNode> = arrayListOf()
            it.detail_page_marketing_notice_items?.forEach { xiaolaba ->
                xiaoLaBaViewRoots += RootNode(xiaolaba).apply { isExpanded = false }
            }
            XiaoLaBaNodeAdapter(mAppComponent.imageLoader()).let { xiaoLaBaAdapter ->
                xiaoLaBaAdapter.setList(xiaoLaBaViewRoots)
                xiaoLaBaView =
                    headerView?.findViewById<ViewStub>(R.id.stub_goods_xiaolaba)?.inflate()?.also { inflated ->
                        inflated.findViewById<RecyclerView>(R.id.rcv_goods_xiaolaba)
                            .let { xiaoLaBaRcv ->
                                xiaoLaBaRcv.layoutManager = LinearLayoutManager(mContext)
                                xiaoLaBaRcv.adapter = xiaoLaBaAdapter
                            }
                    }
            }
            // The spacer is shown only when the marketing notice block is active.
            headerView?.findViewById<View?>(R.id.space_goods_activity)?.visibility =
                View.VISIBLE
        } ?: run {
            xiaoLaBaView?.visibility = View.GONE
        }

    }

}
