/*
 * A centred prompt invites the user to review a ticket's order. It shows the order number and a
 * rounded order image. Tapping either the order card or the add button routes to
 * /user/order_review with the order id as a string extra, then dismisses the prompt. The close
 * button only dismisses.
 */
package lib.component.user.page.faq.detail

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.lxj.xpopup.core.CenterPopupView

import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.imageloader.glide.transformations.RoundedCornersTransformation
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.setSingleClickListener
import lib.commom.router.RouterUtils
import lib.common.datasource.entity.news.user.faq.TicketOrderInfo
import lib.component.user.R

class UserInviteReviewContent(mContext: Context, private val mTicketOrderInfo: TicketOrderInfo) : CenterPopupView(mContext) {
  override fun getImplLayoutId(): Int = R.layout.user_dialog_invite_review

  override fun onCreate() {
    super.onCreate()
    // The label is the localized order-number text, a space, then order_id, for example "<label>
    // 123".
    findViewById<TextView>(R.id.no_ticket_order).text = "${context.getString(R.string.order_list_page_order_number)} ${mTicketOrderInfo.order_id}"
    // The corner radius is read from a dimension resource, so it scales with screen density.
    ImageLoaderManager.getAppComponent()
        .imageLoader
        .loadImage(context, GlideImageConfig.builder()
            .url(mTicketOrderInfo.order_primary_image)
            .imageView(findViewById<ImageView>(R.id.img_ticket_order))
            .transformation(RoundedCornersTransformation(context.resources.getDimensionPixelSize(R.dimen.common_view_corner8), 0))
            .build()
        )

    val ticketOrder = findViewById<View>(R.id.layout_ticket_order)
    ticketOrder.setSingleClickListener {
      // The id is passed as text through toString, so order 123 becomes "123".
      RouterUtils.getInstance().build("/user/order_review")
          .withString("intent_order_id", mTicketOrderInfo.order_id.toString())
          .navigation()
      // Dismissing after navigation keeps the prompt from staying over the review page.
      dismiss()
    }

    val add = findViewById<View>(R.id.add_ticket_order)
    add.setSingleClickListener {
      // Same route and extra as the order card, so both controls lead to the same place.
      RouterUtils.getInstance().build("/user/order_review")
          .withString("intent_order_id", mTicketOrderInfo.order_id.toString())
          .navigation()
      dismiss()
    }

    val close = findViewById<View>(R.id.close_ticket_order)
    close.setSingleClickListener {
      dismiss()
    }
  }
}
