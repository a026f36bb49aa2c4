/*
 * Runs the order review screen: a header holds the overall and logistics rating bars, logistics
 * shortcut tags and a comment box, and a product list follows below it. All of these write into
 * the presenter's curOrderEvaluation. initData checks the order id, builds the submit button and
 * the leave-confirmation dialog, and inflates the header before asking the presenter to load the
 * evaluation. showOrderEvaluation later attaches that header and the adapter to the list. Products
 * stay hidden and submit stays disabled until both header ratings are above zero, submission is
 * blocked while any product is rated zero or less, and success or failure both close the screen.
 */
package lib.component.user.page.order.review

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.flexbox.FlexboxLayout
import app.di.AppComponent
import lib.base.business.base.BusinessMvpActivity
import lib.base.business.base.dialog.ConfirmDialog
import lib.base.business.base.widget.RoundTextView
import lib.base.common.base.widget.CenterLayoutManager
import lib.base.common.base.widget.RatingBar
import lib.base.common.utils.LogUtils
import lib.base.common.utils.dp
import lib.base.common.utils.obj2Json
import lib.base.common.utils.setSingleClickListener
import lib.common.datasource.entity.news.order.OrderEvaluation
import lib.component.user.DaggerUserReviewComponent
import lib.component.user.R
import lib.component.user.page.UserOrderReviewContract
import lib.component.user.page.UserOrderReviewModule
import lib.component.user.page.order.review.adapter.UserReviewProductAdapter
import lib.component.user.utils.ReviewUtils
import lib.component.user.utils.setRatingDesc

/**
 *  评价页面
 */
@Route(path = "/user/order_review")
class UserOrderReviewActivity : BusinessMvpActivity<UserOrderReviewPresenter>(),
    UserOrderReviewContract.View {

    /**
     * The button is created in initData, so it is null before then and every use goes through a
     * safe call.
     */
    private var btnSubmit: RoundTextView? = null
    private var headerView: View? = null
    /**
     * Once built, this dialog replaces the default back behaviour.
     */
    private var closeReviewDialog: ConfirmDialog? = null
    private val mReviewUtils = ReviewUtils()
    /**
     * The adapter starts empty, and showProductRatingInfo uses that emptiness as its check for
     * whether products were already shown.
     */
    private val mAdapter = UserReviewProductAdapter()

    //关闭弹窗操作
    override fun onBackPressedSupport() {
        // show() returns Unit, which is non-null, so super runs only when the dialog has not been
        // built yet.
        closeReviewDialog?.show() ?: super.onBackPressedSupport()
    }

    //物流标签数据
    private val logisticsRatingWords = mapOf(
        1f to setOf(
            "Damaged package", "Delivery is slow",
            "Lost", "Returned/destroyed without notification",
            "Incomplete order", "Cannot be contacted",
            "No pre-inform", "Thrown outside the door"
        ),
        2f to setOf(
            "Damaged package", "Delivery is slow",
            "Lost", "Returned/destroyed without notification",
            "Incomplete order", "Cannot be contacted",
            "No pre-inform", "Thrown outside the door"
        ),
        3f to emptySet<String>(),
        4f to setOf(
            "Received beyond expectations",
            "Good attitude", "Received in time",
            "Pre-inform in time", "Easy to track"
        ),
        5f to setOf(
            "Received beyond expectations",
            "Good attitude", "Received in time",
            "Pre-inform in time", "Easy to track"
        )
    )

    override fun getLayoutId(): Int = R.layout.user_activity_user_review

    override fun initData() {
        // 订单ID
        val orderId = intent.getStringExtra("intent_order_id")
        // A missing or blank id ends the screen before any view setup or presenter call.
        if (orderId.isNullOrBlank()) {
            finish()
            return
        }
        mBarTitle?.text = getString(R.string.review_detail_page_review1)
        mBarTitle?.visibility = View.VISIBLE
        // The theme wrapper applies the primary button style to a button created in code.
        btnSubmit = RoundTextView(ContextThemeWrapper(this, R.style.CmPrimaryButton))
        btnSubmit!!.text = getString(R.string.review_detail_page_review2)
        // The button stays disabled until showProductRatingInfo sees both header ratings set.
        btnSubmit?.isEnabled = false
        btnSubmit?.setSingleClickListener {
            //提交评价
            LogUtils.log("UserOrderReviewActivity rating info:" + mPresenter.curOrderEvaluation?.obj2Json())
            // fillInValid returns true when a product is still unrated, so submission is skipped
            // after the list has scrolled to that product.
            if (fillInValid()) {
                return@setSingleClickListener
            }
            mPresenter.preSubmitOrderEvaluation()
        }
        mBarRightLayout?.addView(btnSubmit)
        (btnSubmit?.layoutParams as? LinearLayout.LayoutParams)?.marginEnd = 8f.dp()

        // Only the cancel callback is wired here, and it finishes the activity.
        closeReviewDialog =
            ConfirmDialog(this, getString(R.string.review_closing_title), null,
                getString(R.string.limited_time_offer_continue),
                getString(R.string.action_leave), onCancelListener = object : ConfirmDialog.OnCancelListener {
                    override fun onCancel() {
                        finish()
                    }
                })

        // The header is inflated before the evaluation is requested, because showOrderEvaluation
        // attaches headerView when the data arrives.
        initHeader()
        mPresenter.initOrderEvaluation(orderId)
    }

    /**
     * 存在未评分的商品时返回 true
     */
    private fun fillInValid(): Boolean {
        // Items are checked in list order, so only the first unrated one is reported.
        mPresenter.curOrderEvaluation?.items?.forEachIndexed { index, item ->
            if (item.rating <= 0f) {
                showMsg("Please select the product rating")
                // The index is shifted by one to skip the header row at adapter position 0; for
                // example, the item at index 2 scrolls to position 3.
                findViewById<RecyclerView>(R.id.rcv_review_products).smoothScrollToPosition(index + 1)
                return true
            }
        }
        return false
    }

    private fun initHeader() {
        val header = View.inflate(this, R.layout.user_view_order_review_header, null)
        val rbOverall: RatingBar = header.findViewById(R.id.rb_review_overall)
        val rbOverallRate: TextView = header.findViewById(R.id.rating_review_overall)
        //总体评分
        rbOverall.setOnRatingChangeListener { rating ->
            mPresenter.curOrderEvaluation?.overall_rating = rating.toInt()
            // The toInt above truncates, so a 4.5 rating is stored as 4 while the description is
            // given the float.
            setRatingDesc(rbOverallRate, rating)
            showProductRatingInfo()
        }

        val rbLogistics: RatingBar = header.findViewById(R.id.rb_review_logistics)
        val rbLogisticsRate: TextView = header.findViewById(R.id.rating_review_logistics)
        val shortCutView: FlexboxLayout = header.findViewById(R.id.shortcut_review_logistics)
        val tipsView = header.findViewById<View>(R.id.tips_review_logistics)
        //点评
        val comment: EditText = header.findViewById(R.id.comment_review_logistics)

        // Each shortcut toggle is mirrored into logistic.tag.
        val listener = object : ReviewUtils.OnShortCutClickListener {
            override fun onSelected(shortcut: String) {
               mPresenter.curOrderEvaluation?.logistic?.tag?.add(shortcut)
            }

            override fun onUnSelected(shortcut: String) {
                mPresenter.curOrderEvaluation?.logistic?.tag?.remove(shortcut)
            }
        }

        //物流评级改变，对应的评级标签刷新
        rbLogistics.setOnRatingChangeListener { rating ->
            mPresenter.curOrderEvaluation?.logistic_rating = rating.toInt()
            // Tags are cleared on every rating change because the offered shortcuts depend on the
            // rating, so earlier picks may no longer be on screen.
            mPresenter.curOrderEvaluation?.logistic?.tag?.clear()
            setRatingDesc(rbLogisticsRate, rating)
            //物流评分小于等于2，显示提示
            tipsView.visibility = if (rating <= 2f) View.VISIBLE else View.GONE
            // The lookup is by exact float: 1 and 2 share the complaint set, 3 maps to an empty
            // set, 4 and 5 share the praise set, and any other value gives null.
            mReviewUtils.refreshShortCutView(shortCutView, logisticsRatingWords[rating], listener)
            // The comment box appears on the first logistics rating and then stays visible.
            comment.visibility = View.VISIBLE
            showProductRatingInfo()
        }
        //人工输入的点评
        comment.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The whole current text replaces content on every edit.
                mPresenter.curOrderEvaluation?.logistic?.content = s.toString()
            }
        })
        headerView = header
    }

    /**
     * 总评和物流评分完成后，显示商品评价并解锁提交
     */
    private fun showProductRatingInfo() {
        // This block runs only while the list is still empty, normally the first time both ratings
        // are above zero, so later rating changes do not reapply it.
        if (mAdapter.data.isEmpty() && mPresenter.curOrderEvaluation != null
            && mPresenter.curOrderEvaluation!!.overall_rating > 0 && mPresenter.curOrderEvaluation!!.logistic_rating > 0
        ) {
            LogUtils.log("UserOrderReviewActivity showProductRatingInfo")
            btnSubmit?.isEnabled = true
            //总评为5分时，全部产品分数默认变为5分
            if (mPresenter.curOrderEvaluation!!.overall_rating == 5) {
                mPresenter.curOrderEvaluation?.items?.forEach {
                    it.rating = 5
                }
            }
            mAdapter.setList(mPresenter.curOrderEvaluation?.items)
        }
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
       DaggerUserReviewComponent.builder()
            .appComponent(appComponent)
            .userOrderReviewModule(UserOrderReviewModule(this))
            .build()
            .inject(this)
    }

    override fun showOrderEvaluation(info: OrderEvaluation) {
        // If headerView is null, the list is shown without a header.
        headerView?.apply { mAdapter.setHeaderView(this) }
        findViewById<RecyclerView>(R.id.rcv_review_products).layoutManager = CenterLayoutManager(this)
        findViewById<RecyclerView>(R.id.rcv_review_products).adapter = mAdapter
    }


    override fun createOrderEvaluationSuccess() {
        finish()
    }

    /**
     * A failure to load or submit also just closes the screen.
     */
    override fun showOrderEvaluationFail() {
        finish()
    }
}
