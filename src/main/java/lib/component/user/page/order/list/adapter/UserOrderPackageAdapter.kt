/*
 * Binds each OrderPackage of one order: status text, a nested list of its entries and the last
 * logistics event. The constructor takes the owning order id, used only for navigation, and an
 * isOrderDetail flag that switches to detail styling and forces vertical entry rows. In list mode,
 * a package with exactly one entry gets vertical detail rows and any other count gets horizontal
 * thumbnails. The logistics block shows only when history exists, and tapping it opens the
 * logistics route with both the order id and this package's id.
 */
package lib.component.user.page.order.list.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import java.text.SimpleDateFormat
import java.util.Date

import lib.base.business.utils.language.LocalManageUtil
import lib.base.business.utils.utc2Long
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.ScreenUtils
import lib.commom.router.RouterUtils
import lib.common.datasource.entity.old.user.OrderPackage
import lib.component.user.R

class UserOrderPackageAdapter(val order_id: String, val isOrderDetail: Boolean = false) :
    BaseQuickAdapter<OrderPackage, BaseViewHolder>(R.layout.user_item_order_package, null) {

    init {
        // Both views are registered for child clicks, but the listener acts only on cl_logistics,
        // so a tap on rcv_item does nothing here.
        addChildClickViewIds(R.id.cl_logistics, R.id.rcv_item)
        setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.cl_logistics -> {
                    RouterUtils.getInstance().build("/user/order_logistics")
                        .withString("intent_order_id", order_id)
                        .withString("intent_Logistics_id", data[position].id)
                        .navigation()
                }
            }
        }
    }

    /**
     * Looks up a string resource named package_status_ followed by the status at runtime. A
     * missing name gives id 0, getString then throws, and the catch returns an empty string.
     */
    fun getOrderStatusResId(ctx: Context, status: String): String {
        return try {
            val resId = ctx.resources.getIdentifier("package_status_$status", "string", ctx.packageName)
            ctx.getString(resId)
        } catch (e: Throwable) {
            e.printStackTrace()
            ""
        }
    }

    override fun convert(helper: BaseViewHolder, data: OrderPackage) {
        helper.getView<TextView>(R.id.tv_status).text = data.statusV2?.desc

        val rcv_item = helper.getView<RecyclerView>(R.id.rcv_item)
        val cl_logistics = helper.getView<ConstraintLayout>(R.id.cl_logistics)
        val cl_package = helper.getView<ConstraintLayout>(R.id.cl_package)
        // Detail mode adds a white rounded background and 8dp padding on all sides; list mode
        // keeps the layout's own styling.
        if (isOrderDetail){
            cl_package.setBackgroundResource(R.drawable.shape_background_white_corner16)
            cl_package.setPadding(
                ScreenUtils.dp2px(context, 8f),
                ScreenUtils.dp2px(context, 8f),
                ScreenUtils.dp2px(context, 8f),
                ScreenUtils.dp2px(context, 8f)
            )
        }
        // For example, one entry, or detail mode, gives a vertical list; three entries in list
        // mode give a horizontal list. Null entries give a size of null, which is not 1, so they
        // also take the horizontal branch with an empty adapter.
        if (data.entries?.size == 1 || isOrderDetail) {
            rcv_item.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // A new child adapter is created on every bind, so entries from a recycled package
            // never linger.
            val adapter = UserOrderItemYAdapter(ImageLoaderManager.getAppComponent().getImageLoader())
            rcv_item.adapter = adapter
            data.entries?.takeIf { it.isNotEmpty() }?.apply {
                adapter.setList(this)
            }
        } else {
            rcv_item.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            val adapter = UserOrderItemXAdapter(ImageLoaderManager.getAppComponent().getImageLoader())
            rcv_item.adapter = adapter
            data.entries?.takeIf { it.isNotEmpty() }?.apply {
                adapter.setList(this)
            }
        }

        // Only the last element of historyV2 is shown; a null or empty history gives null and
        // hides the block.
        val historyV2 = data.historyV2?.lastOrNull()
        if (historyV2 != null) {
            helper.setText(R.id.tv_shipping, historyV2.translatedText)
            // The event time string is converted to epoch millis by utc2Long and then formatted
            // with timeFormat.
            helper.setText(R.id.tv_date, timeFormat.format(Date(historyV2.time.utc2Long())))
            cl_logistics.visibility = View.VISIBLE
        } else {
            cl_logistics.visibility = View.GONE
        }
    }

    /**
     * This property initializer runs at construction, before any convert call, even though it is
     * declared after convert. Its locale comes from the app's saved language setting.
     */
    private val timeFormat =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", LocalManageUtil.getLanguageSP().locale)
}
