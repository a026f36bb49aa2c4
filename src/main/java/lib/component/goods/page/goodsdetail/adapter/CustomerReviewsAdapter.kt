/*
 * Binds product reviews into list rows, in either a compact preview layout or the full layout,
 * chosen once by isPreview. When the adapter is attached to a RecyclerView it works out the row
 * width and the picture size that convert later uses, so attach must happen before binding.
 * Attaching also subscribes to report events for this itemId; the matching review is flagged and
 * its row is rebound with the reported overlays shown. The full convert fills text, rating, region
 * flag, avatar and a flexbox of pictures. A picture's click opens the review detail route with the
 * shared imgWithReviews list.
 */
package lib.component.goods.page.goodsdetail.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.flexbox.FlexboxLayout
import com.lxj.xpopup.enums.PopupPosition
import imageloader.ImageLoader
import transform.AvatarTransformation
import lib.base.business.bus.ReportCommentEvent
import lib.base.business.utils.language.RegionManageUtil
import lib.base.common.base.SimpleActivity
import lib.base.common.bus.RxBus
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ScreenUtils
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.dp
import lib.base.common.utils.setSingleClickListener
import lib.base.common.utils.throttle
import lib.commom.router.RouterUtils
import lib.common.datasource.entity.news.Review
import lib.component.goods.R
import lib.component.goods.entity.ImgWithReview
import lib.component.goods.page.goodsdetail.dialog.ReviewReportContent
import per.wsj.library.AndRatingBar

class CustomerReviewsAdapter(
        private val mImageLoader: ImageLoader,
        private val itemId: String,
        private val imgWithReviews: ArrayList<ImgWithReview>,
        val isPreview: Boolean = false) :
        BaseQuickAdapter<Review, BaseViewHolder>(if (isPreview) R.layout.goods_item_customer_pre_reviews else R.layout.goods_item_customer_reviews) {
    /**
     * Side of each square review picture in pixels; stays 0 until onAttachedToRecyclerView
     * computes it.
     */
    private var defaultImageSize = 0
    /**
     * Row width in pixels that preview rows are set to and that the picture size is derived from;
     * -1 until attach.
     */
    private var preItemLayoutWidth = -1
    /**
     * Applied on all four sides of every picture, so each picture takes its size plus two margins
     * across a line.
     */
    private var defaultImageMargin = 4F.dp()

    init {
        // Taps on the two reported overlays also reach the listener below, but they match no
        // branch there, so they do nothing.
        addChildClickViewIds(
                R.id.top_bg_customer_reviews_reported,
                R.id.bg_customer_reviews_reported,
                R.id.more_goods_customer_reviews
        )
        setOnItemChildClickListener(OnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.more_goods_customer_reviews -> {
                    // No popup opens when the item is not a Review, when it is already reported,
                    // or when its sign is null or blank.
                    val item = adapter.getItem(position) as? Review ?: return@OnItemChildClickListener
                    if (item.reported == true) return@OnItemChildClickListener
                    val sign = item.sign ?: return@OnItemChildClickListener
                    if (sign.isNullOrBlank()) return@OnItemChildClickListener
                    // The report popup is anchored above the tapped view and gets the product's
                    // itemId and the review's sign.
                    com.lxj.xpopup.XPopup.Builder(context)
                            .hasShadowBg(false)
                            .popupPosition(PopupPosition.Top)
                            .isDestroyOnDismiss(true)
                            .atView(view)
                            .dismissOnBackPressed(true)
                            .asCustom(ReviewReportContent(context, itemId, sign))
                            .show()
                }
            }
        }.throttle())
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val screenWidth = ScreenUtils.getScreenWidth(context)
        val activity = context as? SimpleActivity
        val listHorizontalPadding = 16F.dp()

        // At a density where 1dp is 1px and a 360px screen, preview gives 360 - 16 - 16 - 8 - 16 =
        // 304 and the full layout gives 360 - 24 - 24 = 312.
        preItemLayoutWidth = if (isPreview) {
            screenWidth - 16F.dp() - 8F.dp() * 2 - (4F.dp() * 2) - listHorizontalPadding
        } else {
            screenWidth - 24F.dp() - 24F.dp()  // pic size calculate
        }

        // Four pictures per line, each with two margins: with the widths above, preview gives (304
        // - 16 - 32) / 4 = 64 and the full layout gives (312 - 32) / 4 = 70.
        defaultImageSize = if (isPreview) {
            (preItemLayoutWidth - listHorizontalPadding - defaultImageMargin * 2 * 4) / 4
        } else {
            (preItemLayoutWidth - defaultImageMargin * 2 * 4) / 4
        }

        // The subscription exists only when the context is a SimpleActivity, so with any other
        // context reports never update the list. Each attach adds another subscription.
        activity?.addSubscribe(RxBus.getDefault().toFlowable(ReportCommentEvent::class.java)
                .filter {
                    it.spuId == itemId
                }
                .compose(SchedulerUtils.applySchedulers<ReportCommentEvent>())
                .subscribe {
                    // Only the first review whose sign matches is flagged. Its position is shifted
                    // by the header count because adapter positions include header rows.
                    data.forEachIndexed { index, review ->
                        if (review.sign == it.reviewSign) {
                            review.reported = true
                            // refresh the reported review
                            notifyItemRangeChanged(index + headerLayoutCount, 1)
                            return@subscribe
                        }
                    }
                })
    }

    /**
     * Only the two reported overlays are toggled here; the rest of the row keeps what the full
     * convert bound earlier.
     */
    override fun convert(helper: BaseViewHolder, item: Review, payloads: List<Any>) {
        if (item.reported == true) {
            helper.getViewOrNull<View>(R.id.top_bg_customer_reviews_reported)?.visibility = View.VISIBLE
            helper.getViewOrNull<View>(R.id.bg_customer_reviews_reported)?.visibility = View.VISIBLE
        } else {
            helper.getViewOrNull<View>(R.id.top_bg_customer_reviews_reported)?.visibility = View.GONE
            helper.getViewOrNull<View>(R.id.bg_customer_reviews_reported)?.visibility = View.GONE
        }
    }

    override fun convert(helper: BaseViewHolder, item: Review) {
        if (isPreview) {
            helper.getViewOrNull<View>(R.id.layout_reviews_item)?.let {
                // A review with id -666 becomes a 32-pixel invisible spacer. Rows are recycled, so
                // the else branch undoes that width when the holder is reused.
                if (item.id == -666) {
                    it.layoutParams.width = 32
                    it.visibility = View.INVISIBLE
                } else {
                    // Only a row still at MATCH_PARENT, or left at the placeholder width, gets the computed width.
                    if (it.layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT || it.layoutParams.width == 32) {
                        it.layoutParams.width = preItemLayoutWidth
                    }
                    it.visibility = View.VISIBLE
                }
            }
        }

        helper.setText(R.id.tv_goods_customer_reviews_name, item.userName)
                .setText(R.id.tv_goods_customer_reviews_content, item.content)
                .setText(R.id.tv_goods_customer_reviews_time, item.timestampFormat)

        if (item.reported == true) {
            helper.getViewOrNull<View>(R.id.top_bg_customer_reviews_reported)?.visibility = View.VISIBLE
            helper.getViewOrNull<View>(R.id.bg_customer_reviews_reported)?.visibility = View.VISIBLE
        } else {
            helper.getViewOrNull<View>(R.id.top_bg_customer_reviews_reported)?.visibility = View.GONE
            helper.getViewOrNull<View>(R.id.bg_customer_reviews_reported)?.visibility = View.GONE
        }

        // The entries are joined as "name：value," and the trailing comma is cut off, so Color/Red
        // and Size/M give "Color：Red,Size：M". The list is not empty, so at least one comma exists
        // to cut.
        if (!item.attributes.isNullOrEmpty()) {
            var attributes = ""
            item.attributes!!.forEach {
                attributes += "${it.name}：${it.value},"
            }

            helper.setText(R.id.tv_goods_customer_reviews_attributes, attributes.substring(0, attributes.length-1))
                    .setVisible(R.id.tv_goods_customer_reviews_attributes, true)
        } else {
            helper.setGone(R.id.tv_goods_customer_reviews_attributes, true)
        }

        val imgRegion = helper.getView<ImageView>(R.id.img_goods_customer_reviews_region)
        // The flag shows only when the region map has an entry with a non-blank display_icon_url;
        // when no entry is found or the URL is blank, run hides it.
        RegionManageUtil.getRegionInfoMap()[item.region ?: ""]
                ?.takeIf { !it.display_icon_url.isNullOrBlank() }
                ?.let {
                    imgRegion.visibility = View.VISIBLE
                    mImageLoader.loadImage(context, GlideImageConfig.builder()
                            .url(it.display_icon_url)
                            .imageView(imgRegion)
                            .build())
                } ?: run {
            imgRegion.visibility = View.GONE
        }

        mImageLoader.loadImage(context, GlideImageConfig.builder()
                .url(item.userAvatar)
                .errorPic(R.mipmap.ic_review_defalut_avatar)
                .placeholder(R.mipmap.ic_review_defalut_avatar)
                .transformation(AvatarTransformation())
                .imageView(helper.getView(R.id.img_goods_customer_reviews_avatar))
                .build())
        // A missing score shows as a zero rating.
        helper.getView<AndRatingBar>(R.id.rate_goods_customer_reviews).rating = item.score?.toFloat() ?: 0f
        val flexbox = helper.getView<FlexboxLayout>(R.id.layout_customer_reviews_imgs)
        with(flexbox) {
            // The holder may be recycled, so pictures added for an earlier review are cleared
            // first.
            removeAllViews()
            val pictures = item.images
            if (pictures.isNullOrEmpty()) return@with
            pictures.forEachIndexed { index, s ->
                if (isPreview && index > 3) {
                    return
                }
                val imageView = ImageView(this@CustomerReviewsAdapter.context)
                // The id is the base id minus position squared plus index squared; for example,
                // position 2 and index 1 give the base minus 3.
                imageView.id = R.id.goods_customer_reviews_img - helper.adapterPosition * helper.adapterPosition + index * index
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                val layoutParams = FlexboxLayout.LayoutParams(defaultImageSize, defaultImageSize)
                layoutParams.setMargins(defaultImageMargin, defaultImageMargin, defaultImageMargin, defaultImageMargin)
                imageView.layoutParams = layoutParams
                this.addView(imageView)

                mImageLoader.loadImage(this@CustomerReviewsAdapter.context, GlideImageConfig.builder()
                        .url(s)
                        .imageView(imageView)
                        .build())

                // A picture becomes clickable only if imgWithReviews holds an entry with the same
                // URL and an equal review. The route gets the whole list and that entry's index,
                // or 0 when the index is null.
                imgWithReviews.forEach { imgWithReview ->
                    if (imgWithReview.imgUrl == s && imgWithReview.review == item) {
                        imageView.setSingleClickListener {
                            RouterUtils.getInstance().build("/goods/review/detail")
                                    .withParcelableArrayList("intent_goods_img_with_review", imgWithReviews)  // list to Jump
                                    .withInt("intent_goods_img_with_review_pos", imgWithReview.index ?: 0)    // list position
                                    .navigation()
                        }
                    }
                }
            }
        }
    }
}
