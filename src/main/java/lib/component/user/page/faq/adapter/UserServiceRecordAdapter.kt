/*
 * Fills a service-record row from a TicketInfo. The row shows the consultation number, status text
 * and icon, first tag, formatted update time and unread dot. When the ticket has an order id, it
 * also shows an order block with the order number and image.
 */
package lib.component.user.page.faq.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.text.SimpleDateFormat
import lib.base.business.base.widget.EmptyLoadMoreView
import lib.base.business.utils.TimeUtils
import lib.base.business.utils.language.LocalManageUtil
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.common.datasource.entity.news.user.faq.TicketInfo
import lib.component.user.R

/**
 * 售后记录列表adapter
 */
class UserServiceRecordAdapter :
    BaseQuickAdapter<TicketInfo, BaseViewHolder>(R.layout.user_item_service_record), LoadMoreModule {

    /**
     * Built once per adapter with the locale from the saved language setting, so this instance
     * formats every time with that locale.
     */
    private val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", LocalManageUtil.getLanguageSP().locale)

    /**
     * The load-more footer is EmptyLoadMoreView, as in the order adapter.
     */
    override fun addLoadMoreModule(baseQuickAdapter: BaseQuickAdapter<*, *>): BaseLoadMoreModule {
        return BaseLoadMoreModule(baseQuickAdapter).apply {
            loadMoreView = EmptyLoadMoreView()
        }
    }

    /**
     * update_time is multiplied by 1000 before formatting, so it is read as seconds (60 becomes
     * 60000 ms). A null time or a null formatter result leaves the text empty. The unread dot uses
     * INVISIBLE, so its space is kept.
     */
    override fun convert(holder: BaseViewHolder, item: TicketInfo) {
        holder.getView<TextView>(R.id.id_service_record).text =
            "${context.getString(R.string.consult_no)}${item.ticket_id}"
        // 咨询状态
        holder.getView<TextView>(R.id.status_service_record).text = item.status
        // Only the exact strings Resolved and Closed select the off icon; any other status, or
        // null, shows the on icon.
        holder.getView<ImageView>(R.id.status_img_service_record)
            .setImageResource(if (item.status == "Resolved" || item.status == "Closed")
                R.drawable.ic_circle_off else R.drawable.ic_circle_on)
        // 咨询类型
        holder.getView<TextView>(R.id.type_service_record).text = item.first_tag
        // 更新时间
        holder.getView<TextView>(R.id.time_service_record).text = item.update_time?.let { updateTime ->
            TimeUtils.millis2String(updateTime * 1000, sdf) ?: ""
        } ?: ""
        // 是否已阅
        holder.getView<View>(R.id.read_status_service_record).visibility =
            if (item.unread_status == true) View.VISIBLE else View.INVISIBLE
        // let returns Unit when order_id is non-null and null otherwise, so this comparison picks
        // the branch. A present id shows the order group; a missing order or id hides it.
        if (item.order?.order_id?.let { orderId ->
                // 订单号
                holder.getView<TextView>(R.id.order_no_service_record).text =
                    "${context.getString(R.string.order_list_page_order_number)}${orderId}"
                // 订单图片
                val primaryImage = item.order?.order_primary_image
                ImageLoaderManager.getInstance().imageLoader.loadImage(
                    context, GlideImageConfig.builder()
                        .url(primaryImage)
                        .imageView(holder.getView<ImageView>(R.id.imgs_service_record))
                        .build()
                )
                holder.getView<Group>(R.id.group_order_service_record).visibility = View.VISIBLE
            } == null) {
            // GONE rather than INVISIBLE, so the row collapses without the order block.
            holder.getView<Group>(R.id.group_order_service_record).visibility = View.GONE
        }
    }
}
