/*
 * Collects order summary rows as they arrive, grouped by mall id. On completion it writes each
 * group into the dialog's list, sorted by key position and headed by a type-1 row named after the
 * mall, then shows the popup.
 */
package lib.component.cart.page.order

import lib.base.business.utils.LogEventUtils
import lib.base.common.base.CommonSubscriber
import lib.base.common.utils.LogUtils
import lib.component.cart.entity.OrderSummaryEntity
import mvp.PageView

class OrderSummarySubscriber(val pageView: PageView?, val dialog: OrderSummaryDialog) : CommonSubscriber<OrderSummaryEntity>(pageView) {
    /**
     * mutableMapOf keeps insertion order, so mall groups appear in the order their first row
     * arrived.
     */
    val entityGroupByMall = mutableMapOf<String, MutableList<OrderSummaryEntity>>()
    override fun onComplete() {
        super.onComplete()
        pageView?.hideLoading()

        entityGroupByMall.entries.forEach {
            val sorted = it.value.sortedBy { order -> order.sortIndex }
            sorted.forEachIndexed { index, orderSummaryEntity ->
                LogUtils.log("orderSummaryEntity sort index${orderSummaryEntity.sortIndex}")
                if (index == 0) {
                    dialog.orderSummaryList.add(OrderSummaryEntity(itemType = 1, name = orderSummaryEntity.mall?.name))
                }
                dialog.orderSummaryList.add(orderSummaryEntity)
            }
        }
        dialog.orderSummaryDialog?.show()

    }

    /**
     * On error, rows already collected are not added and the popup is not shown.
     */
    override fun onError(e: Throwable) {
        super.onError(e)
        pageView?.hideLoading()
        LogEventUtils.postException(e)
    }

    override fun onNext(entity: OrderSummaryEntity) {
        // Rows with no mall id are grouped together.
        val key = entity.mall?.id ?: ""
        entityGroupByMall[key]?.add(entity) ?: kotlin.run {
            entityGroupByMall[entity.mall?.id ?: ""] = mutableListOf(entity)
        }
    }

}
