/*
 * Bottom sheet that lists an item's customer reviews and lets the user filter them from a header
 * row of seven buttons. onCreate builds the adapter over all reviews, then adds the header from
 * initHeader and an empty-state view as header views. initHeader registers each button and its
 * count label in two SparseArrays under the same button id. onClick walks those arrays to restyle
 * every button and passes the tapped one's index to refreshReviews. refreshReviews swaps the
 * adapter's list and toggles the empty-state view.
 */
package lib.component.goods.page.goodsdetail.dialog

import android.content.Context
import android.util.SparseArray
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.setSingleClickListener
import lib.component.goods.R
import lib.component.goods.entity.ItemReviewsWrap
import lib.component.goods.page.goodsdetail.adapter.CustomerReviewsAdapter
import lib.component.goods.utils.CustomerReviewsUtils

class CustomerReviewsContent(private val mContext : Context, private val itemReviewsWrap: ItemReviewsWrap) : BottomPopupView(mContext), View.OnClickListener{
    private var mAdapter: CustomerReviewsAdapter? = null
    /**
     * Keyed by button view id, like tvReviewsNums. SparseArray orders entries by ascending key, so
     * an index into either array is a rank among the ids, not the order of append.
     */
    private var btnReviewsType: SparseArray<LinearLayout> = SparseArray(7)
    private var tvReviewsNums: SparseArray<TextView> = SparseArray(7)
    /**
     * Extra labels that are recoloured only together with the all and images buttons.
     */
    private var labelReviewsNumsAll: TextView? = null
    private var labelReviewsNumsImg: TextView? = null
    private var emptyReviews: View? = null

    companion object {
        /**
         * Tags for where the popup was opened. CustomerReviewsDialog.show records whatever string
         * it is given as popup_from.
         */
        const val POPUP_FROM_ITEM = "item"
        const val POPUP_FROM_HEADER = "header"
        const val POPUP_FROM_SLIDE = "slide"
        const val POPUP_FROM_VIEW_ALL = "view_all"
    }

    /**
     * Fills the rating summary through CustomerReviewsUtils. For each of the seven buttons, it
     * sets the count text from the matching list size, registers the button and its count label
     * under the button id, and routes clicks to onClick. The all count reads (null) when that list
     * is null.
     */
    private fun initHeader(): View {
        val headerView = View.inflate(mContext, R.layout.goods_view_customer_reviews_header, null)
        val customerReviewsUtils = CustomerReviewsUtils()
        customerReviewsUtils.showRateData(headerView, itemReviewsWrap)
        headerView.findViewById<LinearLayout>(R.id.btn_goods_reviews_all).let {
            it.setOnClickListener(this)
            btnReviewsType.append(R.id.btn_goods_reviews_all, it)
        }
        headerView.findViewById<TextView>(R.id.tv_goods_reviews_all_nums).apply {
            text = "(${itemReviewsWrap.all?.size})"
            tvReviewsNums.append(R.id.btn_goods_reviews_all, this)
        }
        labelReviewsNumsAll = headerView.findViewById(R.id.label_goods_reviews_all)
        labelReviewsNumsImg = headerView.findViewById(R.id.label_goods_reviews_img)

        headerView.findViewById<LinearLayout>(R.id.btn_goods_reviews_imgs).let {
            val tvReviewsNumsImg = headerView.findViewById<TextView>(R.id.tv_goods_reviews_img_nums)
            btnReviewsType.append(R.id.btn_goods_reviews_imgs, it)
            tvReviewsNums.append(R.id.btn_goods_reviews_imgs, tvReviewsNumsImg)
            it.setOnClickListener(this)
            tvReviewsNumsImg.text = "(${itemReviewsWrap.hasImg.size})"
        }

        headerView.findViewById<LinearLayout>(R.id.btn_goods_reviews_score5).let {
            val tvReviewsNums5 = headerView.findViewById<TextView>(R.id.tv_goods_reviews_score5_nums)
            btnReviewsType.append(R.id.btn_goods_reviews_score5, it)
            tvReviewsNums.append(R.id.btn_goods_reviews_score5, tvReviewsNums5)
            it.setOnClickListener(this)
            tvReviewsNums5.text = "(${itemReviewsWrap.scrore5.size})"
        }

        headerView.findViewById<LinearLayout>(R.id.btn_goods_reviews_score4).let {
            val tvReviewsNums4 = headerView.findViewById<TextView>(R.id.tv_goods_reviews_score4_nums)
            btnReviewsType.append(R.id.btn_goods_reviews_score4, it)
            tvReviewsNums.append(R.id.btn_goods_reviews_score4, tvReviewsNums4)
            it.setOnClickListener(this)
            tvReviewsNums4.text = "(${itemReviewsWrap.scrore4.size})"
        }

        headerView.findViewById<LinearLayout>(R.id.btn_goods_reviews_score3).let {
            val tvReviewsNums3 = headerView.findViewById<TextView>(R.id.tv_goods_reviews_score3_nums)
            btnReviewsType.append(R.id.btn_goods_reviews_score3, it)
            tvReviewsNums.append(R.id.btn_goods_reviews_score3, tvReviewsNums3)
            it.setOnClickListener(this)
            tvReviewsNums3.text = "(${itemReviewsWrap.scrore3.size})"
        }

        headerView.findViewById<LinearLayout>(R.id.btn_goods_reviews_score2).let {
            val tvReviewsNums2 = headerView.findViewById<TextView>(R.id.tv_goods_reviews_score2_nums)
            btnReviewsType.append(R.id.btn_goods_reviews_score2, it)
            tvReviewsNums.append(R.id.btn_goods_reviews_score2, tvReviewsNums2)
            it.setOnClickListener(this)
            tvReviewsNums2.text = "(${itemReviewsWrap.scrore2.size})"
        }

        headerView.findViewById<LinearLayout>(R.id.btn_goods_reviews_score1).let {
            val tvReviewsNums1 = headerView.findViewById<TextView>(R.id.tv_goods_reviews_score1_nums)
            btnReviewsType.append(R.id.btn_goods_reviews_score1, it)
            tvReviewsNums.append(R.id.btn_goods_reviews_score1, tvReviewsNums1)
            it.setOnClickListener(this)
            tvReviewsNums1.text = "(${itemReviewsWrap.scrore1.size})"
        }

        return headerView
    }

    override fun getImplLayoutId(): Int {
        return R.layout.goods_view_customer_reviews
    }

    override fun getMaxHeight(): Int {
        // Caps the height at 0.9 times XPopupUtils.getScreenHeight(context), truncated. For example, 2000 gives 1800.
        return (XPopupUtils.getScreenHeight(
            context
        ) * 0.9f).toInt()
    }

    /**
     * Both arrays hold the same keys, so index i picks a button together with its own count label.
     * Every entry is restyled on each tap: the tapped one as selected and all others as
     * unselected, so only the tapped button stays highlighted.
     */
    override fun onClick(v: View) {
        for (i in 0 until tvReviewsNums.size()){
            val key = tvReviewsNums.keyAt(i)
            if (v.id == key) {
                btnReviewsType.valueAt(i).background = ContextCompat.getDrawable(mContext!!, R.drawable.bg_customer_reviews_selected)
                tvReviewsNums.valueAt(i).setTextColor(ContextCompat.getColor(mContext!!, R.color.cm_p4_ff))

                // The all and images buttons carry an extra label that is recoloured along with
                // the count.
                if (key == R.id.btn_goods_reviews_all) {
                    labelReviewsNumsAll?.setTextColor(ContextCompat.getColor(mContext, R.color.cm_p4_ff))
                } else if (key == R.id.btn_goods_reviews_imgs){
                    labelReviewsNumsImg?.setTextColor(ContextCompat.getColor(mContext, R.color.cm_p4_ff))
                }

                // i is the button's rank among the sorted ids, and refreshReviews maps that rank
                // to a list.
                refreshReviews(i)
            } else {
                btnReviewsType.valueAt(i).background = ContextCompat.getDrawable(mContext!!, R.drawable.bg_customer_reviews_unselect)
                tvReviewsNums.valueAt(i).setTextColor(ContextCompat.getColor(mContext!!, R.color.cm_s1_8b))
                if (key == R.id.btn_goods_reviews_all) {
                    labelReviewsNumsAll?.setTextColor(ContextCompat.getColor(mContext, R.color.cm_p3_4c))
                } else if (key == R.id.btn_goods_reviews_imgs){
                    labelReviewsNumsImg?.setTextColor(ContextCompat.getColor(mContext, R.color.cm_p3_4c))
                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()

        val headerView = findViewById<TextView>(R.id.tv_goods_customer_reviews_title)
        headerView.setSingleClickListener {
            dismiss()
        }

        val rcv = findViewById<RecyclerView>(R.id.rcv_goods_customer_reviews)
        // The adapter is built only for a non-blank item id. Otherwise mAdapter stays null, no
        // header or empty view is attached, and the list shows nothing.
        itemReviewsWrap.itemId?.let { itId ->
            itId.takeIf { it.isNotBlank() }?.let {
                mAdapter = CustomerReviewsAdapter(ImageLoaderManager.getAppComponent().getImageLoader(), itId, itemReviewsWrap.imgWithReview)
                mAdapter?.setList(itemReviewsWrap.all)
            }
        }

        // The empty-state view is added after the filter header, so it sits below it. It keeps its
        // inflated visibility until the first refreshReviews call.
        emptyReviews = View.inflate(this@CustomerReviewsContent.context, R.layout.goods_view_empty_reviews, null)
        mAdapter?.addHeaderView(initHeader())
        if (emptyReviews != null) {
            mAdapter?.addHeaderView(emptyReviews!!)
        }

        // Vertical, non-reversed layout. The adapter assigned next may be null, in which case the
        // list stays empty.
        rcv.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        rcv.adapter = mAdapter
    }

    // Positions follow the key order of tvReviewsNums: all, with images, then score 1 to 5
    fun refreshReviews(pos: Int) {
        // An index outside 0 to 6 leaves the current list in place but still updates the empty
        // view.
        when (pos) {
            0 -> mAdapter?.setList(itemReviewsWrap.all)
            1 -> mAdapter?.setList(itemReviewsWrap.hasImg)
            2 -> mAdapter?.setList(itemReviewsWrap.scrore1)
            3 -> mAdapter?.setList(itemReviewsWrap.scrore2)
            4 -> mAdapter?.setList(itemReviewsWrap.scrore3)
            5 -> mAdapter?.setList(itemReviewsWrap.scrore4)
            6 -> mAdapter?.setList(itemReviewsWrap.scrore5)
        }
        emptyReviews?.let { emptyView ->
            val data = mAdapter?.data
            // The empty view is shown only when an adapter exists and its data is an empty list;
            // with no adapter it is hidden. For example, tapping a score button whose list holds 0
            // reviews shows it.
            val isDataEmpty = mAdapter != null && data != null && data.isEmpty()
            if (isDataEmpty == true)
                emptyView.visibility = View.VISIBLE else
                emptyView.visibility = View.GONE
        }
    }
}
