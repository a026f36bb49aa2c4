/*
 * Binds Address rows showing the receiver, the phone number above the display address, and a
 * region icon, and it routes taps on those rows. Row taps and edit-button taps share one throttled
 * child-click listener. In payment mode a row tap passes the address to
 * AddressUtil.chooseAddressAndNotify. Otherwise both taps log an edit event and open the edit
 * screen with the address serialized as JSON. The payment flag is fixed at construction.
 */
package lib.component.user.page.address.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import lib.base.business.utils.LogEventUtils
import lib.base.business.utils.language.AddressUtil
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.obj2Json
import lib.base.common.utils.throttle
import lib.commom.router.RouterUtils
import lib.common.datasource.entity.news.user.Address
import lib.component.user.R

import org.json.JSONObject

/**
 *
 * 地址 适配器
 */
class UserAddressAdapter(private val chooseAddressFromPay:Boolean) : BaseQuickAdapter<Address,BaseViewHolder>(R.layout.user_item_address,null) {

    init {
        // Only the views registered here fire the child-click listener below.
        addChildClickViewIds(R.id.cl_address,R.id.tv_edit)
        setOnItemChildClickListener(OnItemChildClickListener { _, view, position->
           var address= data[position]
            when (view.id) {
                R.id.cl_address -> {
                    // Only a row tap depends on this flag; the edit button opens the editor in
                    // either mode.
                    if (chooseAddressFromPay) {//支付页面选择地址
                        AddressUtil.chooseAddressAndNotify(address)
                    } else {
                        log_cm_edit_address()
                        RouterUtils.getInstance().build("/user/edit_address")
                            .withBoolean("intent_is_choose_address_from_pay", chooseAddressFromPay)
                            .withString("intent_address", address.obj2Json())
                            .navigation()
                    }
                }
                R.id.tv_edit -> {
                    log_cm_edit_address()
                    RouterUtils.getInstance().build("/user/edit_address")
                        .withBoolean("intent_is_choose_address_from_pay", chooseAddressFromPay)
                        .withString("intent_address", address.obj2Json())
                        .navigation()
                }
            }
        }.throttle())
    }
    private fun log_cm_edit_address(){
        val params = JSONObject()
        params.put("event", "cm_edit_address")
        params.put("app_event", "cm_edit_address")
        LogEventUtils.getInstance().log(params)
    }
    override fun convert(holder: BaseViewHolder, address: Address) {
        // A null receiver would be shown as the text "null", because toString is called on it.
        holder.setText(R.id.tv_name,address.receiver.toString())
        // Phone and address share one TextView, split by a newline.
        holder.setText(R.id.tv_user_address,"${address.mobile_number}\n" +
                "${address.display_address}")
        var img = holder.getView<ImageView>(R.id.iv_region)
        ImageLoaderManager.getInstance().getImageLoader()
            .loadImage(context, GlideImageConfig.builder().url(address.display_icon_url).imageView(img).build())
    }
}
