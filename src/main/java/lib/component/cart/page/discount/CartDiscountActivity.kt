/*
 * Shows a cart discount campaign at the route /cart/discount, with its validity window, a
 * countdown to its end, a badge counting cart items and a paged list of recommended items. The
 * discount id comes from the intent; without it the page closes at once. With it, the id is handed
 * to the presenter, the badge, list and clicks are set up, and the first page is requested. The
 * presenter answers through showCartDiscount, loadMoreAssociatedItems, onLoadMoreFail and
 * onLoadMoreEnd. The badge keeps its current count in the view's tag, and the countdown timer is
 * replaced on each showCartDiscount call and cancelled on destroy.
 */
package lib.component.cart.page.discount

import android.view.View
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.iwgang.countdownview.CountdownView

import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.floatingactionbutton.FloatingActionButton

import app.di.AppComponent

import lib.base.business.base.BusinessMvpActivity
import lib.base.business.base.dialog.AddToCartDialog
import lib.base.business.base.widget.MyConsecutiveScrollerLayout
import lib.base.business.base.widget.RoundTextView
import lib.base.business.utils.TimeUtils
import lib.base.business.utils.nanoStrToMillis
import lib.base.business.utils.setCMEndlessLayoutManager
import lib.base.common.utils.setSingleClickListener
import lib.common.datasource.entity.news.cart.CartDiscountAddOn
import lib.common.datasource.entity.news.item.RecommendItem
import lib.common.datasource.entity.news.item.Sku
import lib.component.cart.R
import lib.component.cart.DaggerCartComponent
import lib.component.cart.page.CartDiscountContract
import lib.component.cart.page.CartDiscountModule
import lib.component.cart.page.discount.adapter.CartDiscountItemAdapter

import android.os.CountDownTimer

import org.json.JSONObject

@Route(path = "/cart/discount")
class CartDiscountActivity :
    BusinessMvpActivity<CartDiscountPresenter>(),
    CartDiscountContract.View,
    View.OnClickListener {
    override fun getLayoutId(): Int =
        R.layout.cart_activity_discount

    override fun useLoadSir(): Boolean = true

    override fun initData() {
        mBarTitle?.text = getString(R.string.cart_discount_title)
        mBarTitle?.visibility = View.VISIBLE
        // A missing or blank id shows an error toast and finishes, so initCartDiscount never runs
        // and the presenter is never given an id.
        intent.getStringExtra("intent_cart_discount_id")?.takeIf { it.isNotBlank() }?.let { discountId ->
            initCartDiscount(discountId)
        } ?: run {
            showMsg(R.string.common_error_tips)
            finish()
        }
    }

    private fun initCartDiscount(discountId: String) {
        // The id is handed over before the first getCartDiscountAddOn call at the end of this
        // method and before any load-more callback can fire.
        mPresenter.setCartDiscountId(discountId)
        mBarLeft?.setOnClickListener {
            mPresenter.log_cm_click_cart_discount_close()
            onBackPressedSupport()
        }
        findViewById<FloatingActionButton>(R.id.cart_cart_discount).setSingleClickListener(listener = this)
        findViewById<FloatingActionButton>(R.id.top_cart_discount).setSingleClickListener(listener = this)
        mPresenter.log_pageload()
        setPageDurationExtra(JSONObject().apply {
            put("id", discountId)
        })
        // The starting count comes from the intent. The default of 0 leaves the badge invisible.
        updateDiscountItemCount(intent.getIntExtra("intent_cart_discount_items_count", 0))
        findViewById<RecyclerView>(R.id.rcv_cart_discount).setCMEndlessLayoutManager()
        mCartDiscountAdapter = CartDiscountItemAdapter(object : AddToCartDialog.OnAddToCartDialogStatusListener {
            override fun onClose() {
            }

            override fun onDismiss(skuPrimaryImg: String) {
            }

            override fun onUpdateCartSuccess(updateQuantity: Int, isFreeShipping: Boolean) {
                val items = findViewById<RoundTextView>(R.id.count_cart_discount)
                // The tag holds the last count written by updateDiscountItemCount. Each success
                // callback adds one, so a badge at 3 becomes 4. If the tag is not an Int, nothing
                // changes.
                val count = items.tag as? Int ?: return
                updateDiscountItemCount(count + 1)
            }

            override fun onConfirm(sku: Sku, quantity: Int) {
            }
        }).apply {
            setPageSource("cart_discount", discountId)
            // Later pages are requested without the refresh flag, so their results are appended.
            loadMoreModule.setOnLoadMoreListener {
                mPresenter.getCartDiscountAddOn()
            }
        }
        findViewById<RecyclerView>(R.id.rcv_cart_discount).adapter = mCartDiscountAdapter
        // The loading layout fills the list until the first page arrives.
        mCartDiscountAdapter?.setEmptyView(R.layout.view_common_loading)
        // true asks for a fresh first page, which replaces the list in loadMoreAssociatedItems.
        mPresenter.getCartDiscountAddOn(true)
    }

    /**
     * 更新购车折扣结算栏的商品数量
     */
    private fun updateDiscountItemCount(count: Int) {
        // A null or 0 tag means no count has been shown yet, so the badge is made visible; a count
        // of 0 then hides it again. Example: tag 0 and count 3 give a visible "3", while tag 5 and
        // count 0 give an invisible badge holding "0".
        if ((findViewById<RoundTextView>(R.id.count_cart_discount).tag ?: 0) == 0) {
            findViewById<RoundTextView>(R.id.count_cart_discount).visibility = View.VISIBLE
        }
        if (count == 0) {
            findViewById<RoundTextView>(R.id.count_cart_discount).visibility = View.INVISIBLE
        }
        findViewById<RoundTextView>(R.id.count_cart_discount).text = count.toString()
        findViewById<RoundTextView>(R.id.count_cart_discount).tag = count
    }

    override fun showCartDiscount(info: CartDiscountAddOn) {
        mCartDiscountAdapter?.initMaxDiscount(info.max_discount_percentage, info.max_discount_price)
        // Both bounds go through nanoStrToMillis before formatting and timing, so every later
        // comparison uses TimeUtils milliseconds.
        val beginNano = info.discount_begin_nano.nanoStrToMillis()
        val endNano = info.discount_end_nano.nanoStrToMillis()
        findViewById<TextView>(R.id.time_cart_discount).text =
            "${getString(R.string.cart_discount_time)}: ${TimeUtils.millis2String(beginNano)} - ${TimeUtils.millis2String(endNano)}"
        findViewById<TextView>(R.id.tips_cart_discount).text = info.tip
        findViewById<TextView>(R.id.detail_cart_discount).text = "${getString(R.string.cart_discount_detail)}:"
        // Whole days left until the discount ends (one day in milliseconds)
        val beginDay = TimeUtils.getTimeSpan(TimeUtils.getNowMills(), endNano, 86400000)
        // The label is shown only for 0 to 7 days and is zero-padded, so 3 days gives "03".
        // Outside that range the ends layout is left unchanged.
        if (beginDay >= 0 && beginDay < 8) {
            findViewById<TextView>(R.id.day_cart_discount).text = "0$beginDay"
            findViewById<RelativeLayout>(R.id.ends_cart_discount).visibility = View.VISIBLE
        }
        // The old timer is cancelled so that a repeated showCartDiscount call, for example after a
        // retry, does not leave two timers running.
        mCountDownTimer?.cancel()
        // The duration is the time left until the end, with a tick each second. If the end has
        // already passed, the duration is zero or negative and the timer goes straight to
        // onFinish, which shows a toast and closes the page.
        mCountDownTimer = object : CountDownTimer(endNano - TimeUtils.getNowMills(), 1000) {
            override fun onFinish() {
                showMsg(R.string.cart_discount_toast)
                finish()
            }

            override fun onTick(millisUntilFinished: Long) {
                findViewById<CountdownView>(R.id.counter_cart_discount).updateShow(millisUntilFinished)
            }
        }.start()
    }

    override fun loadMoreAssociatedItems(items: MutableList<RecommendItem>?, isReFresh: Boolean, total: Int) {
        if (isReFresh) {
            mCartDiscountAdapter?.setList(items)
        } else {
            items?.takeIf { it.isNotEmpty() }?.let { mCartDiscountAdapter?.addData(it) }
        }
        mCartDiscountAdapter?.loadMoreModule?.loadMoreComplete()
        // A total of -1 means the count is unknown, so no end is marked. With total 20 and 20
        // loaded items, paging stops.
        if (total != -1 && mCartDiscountAdapter?.data?.size ?: 0 >= total) {
            mCartDiscountAdapter?.loadMoreModule?.loadMoreEnd()
        }
    }

    override fun onLoadMoreFail() {
        mCartDiscountAdapter?.loadMoreModule?.loadMoreFail()
    }

    override fun onLoadMoreEnd() {
        mCartDiscountAdapter?.loadMoreModule?.loadMoreComplete()
        mCartDiscountAdapter?.loadMoreModule?.loadMoreEnd()
    }

    /**
     * The cart button just finishes the page. The top button scrolls the consecutive scroller back
     * to the top anchor space.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.cart_cart_discount -> finish()
            R.id.top_cart_discount -> {
                findViewById<MyConsecutiveScrollerLayout>(R.id.scroller_cart_discount).scrollToChild(findViewById<Space>(R.id.top_tag_cart_discount))
            }
        }
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCartComponent
            .builder()
            .appComponent(appComponent)
            .cartDiscountModule(CartDiscountModule(this))
            .build()
            .inject(this)
    }

    /**
     * A retry requests the first page again with the refresh flag.
     */
    override fun onPageRetry(v: View?) {
        mPresenter.getCartDiscountAddOn(true)
    }

    override fun onDestroy() {
        // Cancelling here keeps onFinish from showing a toast or calling finish after the activity
        // is destroyed.
        mCountDownTimer?.cancel()
        mCountDownTimer = null
        super.onDestroy()
    }

    private var mCountDownTimer: CountDownTimer? = null

    private var mCartDiscountAdapter: CartDiscountItemAdapter? = null
}
