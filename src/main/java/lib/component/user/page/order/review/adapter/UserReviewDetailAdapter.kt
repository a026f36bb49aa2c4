/*
 * Binds ItemEvaluation review records into rows of a review-detail layout. Each row shows the
 * current user's name and avatar, the star rating, one shared time string, the comment, review
 * photos, and the reviewed product's image, title and attributes. The user profile is read once
 * when the adapter is built. The rounded-corner transformation for the product image is created
 * only in onAttachedToRecyclerView, so attaching must come before binding. Tapping a row's detail
 * background routes to that row's product page using its spu_id.
 */
package lib.component.user.page.order.review.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import transform.AvatarTransformation

import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.imageloader.glide.transformations.RoundedCornersTransformation
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.dp
import lib.base.common.utils.throttle
import lib.commom.router.RouterUtils
import lib.commom.router.service.UserInfoService
import lib.common.datasource.entity.news.order.ItemEvaluation
import lib.component.user.R
import lib.component.user.page.faq.adapter.UserRelatedOrderItemsAdapter

import per.wsj.library.AndRatingBar

/**
 * formatReviewTime is written to every row unchanged, so all rows show the same time text whatever
 * each review holds.
 */
class UserReviewDetailAdapter(
    val formatReviewTime: String
) : BaseQuickAdapter<ItemEvaluation, BaseViewHolder>(
    R.layout.user_item_review_detail
) {
    /**
     * Fetched once at construction; if the service or its user is null, the name and avatar views
     * are never set by convert.
     */
    private val mUserInfo =
        RouterUtils.getInstance().navigation(UserInfoService::class.java)?.getUserInfo()
    /**
     * Stays null until the adapter is attached to a RecyclerView, and is passed as is to the
     * product image config.
     */
    private var imgTransformation: RoundedCornersTransformation? = null

    init {
        addChildClickViewIds(R.id.bg_review_detail)
        setOnItemChildClickListener(OnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.bg_review_detail -> {
                    // getItemOrNull together with the safe cast turns a position with no matching
                    // item into a skipped navigation instead of an exception.
                    val itemEvaluation = adapter.getItemOrNull(position) as? ItemEvaluation
                    if (itemEvaluation != null) {
                        RouterUtils.getInstance().build("/groupitem/item")
                            .withString("intent_goods_item_id", itemEvaluation.spu_id)
                            .withString("page_source", "order_review")
                            .navigation()
                    }
                }
            }
        }.throttle())
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The corner radius is read from resources here because context is only usable once the
        // adapter is attached.
        imgTransformation = RoundedCornersTransformation(
            context.resources.getDimensionPixelSize(R.dimen.common_view_corner8),
            0
        )
    }

    /**
     * 样式 R.layout.user_item_review_detail
     * */
    override fun convert(helper: BaseViewHolder, data: ItemEvaluation) {
        mUserInfo?.user?.let { user ->
            helper.setText(R.id.tv_goods_customer_reviews_name, user.name.orEmpty())
            ImageLoaderManager.getInstance().getImageLoader()
                .loadImage(
                    context,
                    GlideImageConfig.builder()
                        .url(user.avatar_url)
                        .errorPic(R.mipmap.ic_review_defalut_avatar)
                        .placeholder(R.mipmap.ic_review_defalut_avatar)
                        .transformation(AvatarTransformation())
                        .imageView(helper.getView(R.id.img_goods_customer_reviews_avatar))
                        .build()
                )
        }
        helper.getView<AndRatingBar>(
            R.id.rate_goods_customer_reviews
        ).apply {
            // Converts the numeric rating to the Float the rating bar expects.
            rating = data.rating.toFloat()
        }
        helper.setText(R.id.tv_goods_customer_reviews_time, formatReviewTime)
        // Null or blank content, for example "  ", falls back to the localized empty-comment
        // string.
        helper.setText(
            R.id.comment_review_detail,
            data.content.takeIf { !it.isNullOrBlank() } ?: context.getString(R.string.rating_empty_comment)
        )
        val recyclerView = helper.getView<RecyclerView>(R.id.images_review_detail)
        // The nested photo adapter is created once per row view, with a 76dp item size converted
        // to pixels, and is reused when the view is recycled.
        if (recyclerView.adapter == null) {
            recyclerView.adapter = UserRelatedOrderItemsAdapter(76f.dp())
        }
        // A null or empty photo list hides the strip without clearing the nested adapter, which
        // keeps its previous list until the next non-empty bind.
        data.image_urls?.takeIf { it.isNotEmpty() }?.let {
            (recyclerView.adapter as? UserRelatedOrderItemsAdapter)?.setList(it)
            recyclerView.visibility = View.VISIBLE
        } ?: let {
            recyclerView.visibility = View.GONE
        }
        ImageLoaderManager.getInstance().getImageLoader()
            .loadImage(
                context,
                GlideImageConfig.builder()
                    .url(data.primary_image)
                    .imageView(
                        helper.getView(R.id.image_review_detail)
                    )
                    .transformation(
                        imgTransformation
                    )
                    .build()
            )
        helper.setText(R.id.title_review_detail, data.title)
        // Attribute values are joined with a trailing space, e.g. "Red" and "XL" give "Red XL ".
        // The text is cleared when the list is null or empty.
        data.attribute_list?.takeIf { it.isNotEmpty() }?.let { attrs ->
            var attrTxt = ""
            attrs.forEach {
                attrTxt += "${it.value} "
            }
            helper.setText(R.id.attrs_review_detail, attrTxt)
        } ?: helper.setText(R.id.attrs_review_detail, "")
    }
}
