/*
 * Binds ticket conversation comments to a RecyclerView and picks one of two row layouts per item:
 * score rows for comment_type "SCORE" and chat rows for everything else, as set by the delegate in
 * init. Every row shows an avatar chosen by author_type, the author name, and a time built from
 * create_time. Score rows parse content as JSON and show a nested list of score images that open
 * their jumpUrl. Chat rows render content as HTML with clickable links and show a nested grid of
 * attachment images that opens a full-screen viewer. The avatar view's tag holds the id of the
 * item last bound to the holder, and the attachment list's tag holds its URL list; together they
 * let a rebind of the same item reuse the list instead of rebuilding it.
 */
package lib.component.user.page.faq.adapter

import android.graphics.Color
import android.os.Build
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.xpopup.util.SmartGlideImageLoader

import java.text.SimpleDateFormat

import com.lxj.xpopup.XPopup

import lib.base.business.utils.TimeUtils
import lib.base.business.utils.language.LocalManageUtil
import lib.base.business.utils.openUrl
import lib.base.common.base.widget.HtmlBuilder
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.dp
import lib.base.common.utils.json2Obj
import lib.base.common.utils.throttle
import lib.common.datasource.entity.news.user.faq.TicketComment
import lib.common.datasource.entity.news.user.faq.TicketScoreDetail
import lib.common.datasource.entity.news.user.faq.TicketScoreInfo
import lib.component.user.R

/**
 * The passed list becomes the adapter's data, so later changes to that list are what the adapter
 * shows.
 */
class UserConsultCommentAdapter (
    comments: MutableList<TicketComment>
) : BaseDelegateMultiAdapter<TicketComment, BaseViewHolder>(comments) {
    companion object {
        private const val TYPE_COMMENT = 0
        private const val TYPE_SCORE = 1
    }

    // 格式化日期时间
    private val sdf: SimpleDateFormat =
        SimpleDateFormat("yyyy-MM-dd HH:mm", LocalManageUtil.languageSP.locale)

    /**
     * author_type "ASSIGN" gets the assignee avatar, and any other value, null included, gets the
     * user avatar. create_time is read as seconds and multiplied by 1000 for millis2String; for
     * example, 90 becomes 90000 ms. A null create_time leaves the date text empty.
     */
    override fun convert(holder: BaseViewHolder, item: TicketComment) {
        holder.getView<ImageView>(R.id.avatar_consult_detail).apply {
            if(item.author_type == "ASSIGN"){
                setImageResource(R.mipmap.ic_ticket_assign_avatar)
            }else{
                setImageResource(R.mipmap.ic_ticket_user_avatar)
            }
        }
        holder.getView<TextView>(R.id.name_consult_detail).text = item.author_name
        holder.getView<TextView>(R.id.date_consult_detail).text =
            item.create_time?.toLong()?.let {
                TimeUtils.millis2String(it * 1000, sdf)
            }.orEmpty()
        // View type 1 is the score type set by the delegate in init, and every other type is
        // rendered as a chat message.
        when(holder.itemViewType) {
            // 工单评分消息
            1 -> run {
                // If content does not parse, or scores is null or empty, the score title, subtitle
                // and list are left empty for this row.
                holder.setText(R.id.title_consult_detail, "")
                holder.setText(R.id.subtitle_consult_detail, "")
                holder.getView<RecyclerView>(R.id.scores_consult_detail).adapter = null
                val scoreDetail = item.content?.json2Obj(TicketScoreDetail::class.java)
                    ?: return@run
                val scoreList = scoreDetail.scores?.takeIf { it.isNotEmpty() } ?: return@run
                holder.setText(R.id.title_consult_detail, scoreDetail.headText)
                // The two subtitles are joined with a comma; for example, "Bad" and "Good" show as
                // "Bad,Good".
                holder.setText(R.id.subtitle_consult_detail, "${scoreDetail.leftSubtitle},${scoreDetail.rightSubtitle}")

                // A new nested adapter is built on each bind from a copy of the scores. Each score
                // item only loads its imgUrl into the item image through the shared image loader.
                holder.getView<RecyclerView>(R.id.scores_consult_detail)
                    .adapter = object : BaseQuickAdapter<TicketScoreInfo, BaseViewHolder>(
                        R.layout.user_item_consult_comment_score_item, scoreList.toMutableList()) {
                        override fun convert(holder: BaseViewHolder, item: TicketScoreInfo) {
                            ImageLoaderManager.getInstance().getImageLoader().loadImage(
                                context, GlideImageConfig.builder()
                                    .url(item.imgUrl)
                                    .imageView(holder.getView<ImageView>(R.id.img_score_item))
                                    .build())
                        }
                    }.also {
                        // Tapping a score image opens its jumpUrl, and items with a null jumpUrl
                        // do nothing.
                        it.setOnItemClickListener { _, _, position ->
                            it.getItem(position).jumpUrl?.let {
                                context.openUrl(it)
                            }
                        }
                    }
            }
            // 聊天消息
            else -> {
                // FROM_HTML_MODE_COMPACT is passed only on API 24 and above, where that flag
                // exists. LinkMovementMethod makes the links inside the HTML tappable.
                holder.getView<TextView>(R.id.content_consult_detail).apply {
                    text = if(android.os.Build.VERSION.SDK_INT >= 24) {
                        HtmlBuilder().append(item.content).build(Html.FROM_HTML_MODE_COMPACT)
                    } else {
                        HtmlBuilder().append(item.content).build()
                    }
                    movementMethod = LinkMovementMethod.getInstance()
                }
                holder.getView<RecyclerView>(R.id.imgs_consult_detail).apply {
                    // A null or empty attachment list hides the grid entirely.
                    if (item.attachment.isNullOrEmpty()) {
                        visibility = View.GONE
                    } else {
                        // tag 中存放的是历史的数据共内部刷新
                        (tag as? MutableList<String>)
                            ?.takeIf { holder.getView<ImageView>(R.id.avatar_consult_detail).tag == item.id }
                            ?.let { (adapter as? UserRelatedOrderItemsAdapter)?.setList(it) }
                            ?: run {
                                // This path runs when the list tag is missing, or when the avatar
                                // tag (the previously bound item id) differs from this item's id,
                                // meaning the holder was recycled for another comment. Blank or
                                // null URLs are dropped; for example, [a, "", b] becomes [a, b].
                                val attachmentList = mutableListOf<String>()
                                item.attachment?.let {
                                    for (attachment in it) {
                                        attachment.url?.takeIf { it.isNotBlank() }?.let {
                                            attachmentList.add(it)
                                        }
                                    }
                                }
                                // The new adapter gets a 40dp size, registers its image as a
                                // clickable child, and its URL list is stored in the tag so a
                                // later rebind of the same item can reuse it.
                                UserRelatedOrderItemsAdapter(40f.dp()).let {
                                    it.addChildClickViewIds(R.id.img_related_order_item)
                                    adapter = it
                                    it.setList(attachmentList)
                                    tag = attachmentList
                                }
                            }
                        (adapter as? UserRelatedOrderItemsAdapter)?.setOnItemChildClickListener(
                            OnItemChildClickListener { adapter, view, position ->
                                (view as? ImageView)?.let { clickView ->
                                    XPopup.Builder(this@UserConsultCommentAdapter.context)
                                        .isDestroyOnDismiss(true)
                                        .asImageViewer(clickView, position, adapter.data, false, false, -1, -1, -1,
                                            false, Color.rgb(32, 36, 46), { _, _ -> }, SmartGlideImageLoader(0), null)
                                        .show()
                                }
                            }.throttle()
                        )
                        // Made visible again because a recycled holder may have been hidden by an
                        // earlier row with no attachments.
                        visibility = View.VISIBLE
                    }
                }
            }
        }
        // Set last, after the attachment check has read the previous id, so the next bind of this
        // holder can tell whether it is the same item.
        holder.getView<ImageView>(R.id.avatar_consult_detail).tag = item.id
    }

    /**
     * Maps "SCORE" comments to type 1 with the score layout and all other comments to type 0 with
     * the chat layout. The type returned must match one registered with addItemType.
     */
    init {
        setMultiTypeDelegate(object : BaseMultiTypeDelegate<TicketComment>() {
            override fun getItemType(data: List<TicketComment>, position: Int): Int {
                return when(data[position].comment_type == "SCORE") {
                    true -> 1
                    else -> 0
                }
            }
        }.apply {
            this.addItemType(1, R.layout.user_item_consult_comment_score)
            this.addItemType(0, R.layout.user_item_consult_comment)
        })
    }
}
