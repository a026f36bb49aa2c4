/*
 * Shows the user's address list and closes itself once an address is chosen or the login status
 * drops to 0. initData reads the payment-choice flag, builds the RecyclerView with a
 * UserAddressAdapter given that flag, and subscribes to bus events. Each onResume asks the
 * presenter to reload, and the presenter calls showAddresses back with the list. That refreshes
 * mNoAddress, which the add button forwards to the edit-address screen along with the payment
 * flag.
 */
package lib.component.user.page.address

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route

import app.di.AppComponent

import kotlinx.android.synthetic.main.user_activity_address.*

import lib.base.business.base.BusinessMvpActivity
import lib.base.business.bus.ChooseAddressEvent
import lib.base.business.bus.LoginEvent
import lib.base.common.bus.RxBus
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.base.common.utils.setSingleClickListener
import lib.commom.router.RouterUtils
import lib.commom.router.service.UserInfoService
import lib.common.datasource.entity.news.user.Address
import lib.common.datasource.entity.news.user.Addresses
import lib.component.user.DaggerAddressComponent
import lib.component.user.R
import lib.component.user.page.AddressContract
import lib.component.user.page.AddressModule
import lib.component.user.page.address.adapter.UserAddressAdapter

import io.reactivex.functions.Consumer

/**
*
* 用户 地址列表 页
*/

@Route(path = "/user/address")
class UserAddressActivity : BusinessMvpActivity<UserAddressPresenter>(), AddressContract.View,View.OnClickListener {

    private var mUserAddressAdapter: UserAddressAdapter? = null
    private val mUserService = RouterUtils.getInstance().build("/user/service/userinfo").navigation() as UserInfoService
    /**
     * True when the last loaded list was null or empty; it stays false until the first load
     * arrives, so an early tap on add sends false.
     */
    private var mNoAddress=false
    /**
     * Read once in initData with a default of false, then handed both to the adapter and to the
     * edit screen.
     */
    private var mChooseAddressFromPay = false
    private val mGuestAddressList: MutableList<Address> = ArrayList()
    private val mGuestAddressMap: MutableMap<String, MutableList<Address>> = LinkedHashMap()


    override fun getLayoutId() =
        R.layout.user_activity_address


    /**
     * Both subscriptions are added to mCompositeDisposable and each one ends in finish. Call this
     * only once, from initData, because each call adds another pair of subscriptions.
     */
    fun doEvent() {
        //选择地址后关闭当前页面
        RxBus.getDefault().toFlowable(ChooseAddressEvent::class.java)?.compose(SchedulerUtils.applySchedulers())?.subscribe(Consumer {
            finish()
        }).addTo(mCompositeDisposable)

        //登录状态变为 0 时关闭当前页面
        RxBus.getDefault().toFlowable(LoginEvent::class.java)?.compose(SchedulerUtils.applySchedulers())
            ?.filter { loginEvent -> loginEvent.status == 0 }?.subscribe(Consumer {
                finish()
            }).addTo(mCompositeDisposable)
    }

    override fun initData() {

        // This must be read before the adapter is built, because the adapter takes the flag in its
        // constructor and keeps it.
        mChooseAddressFromPay = intent.getBooleanExtra(
            "intent_is_choose_address_from_pay",
            false
        )
        mBarTitle?.setText(getString(R.string.address_manage_title_all))
        mBarTitle?.visibility=View.VISIBLE


        rcv_user_address.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        mUserAddressAdapter = UserAddressAdapter(mChooseAddressFromPay)

        rcv_user_address.adapter = mUserAddressAdapter
        btn_add_address.setSingleClickListener(listener = this)

        doEvent()
        mPresenter?.log_pageload()
    }

    override fun onBackPressedSupport() {
        finish()
    }

    override fun onClick(v: View) {
       when(v.id){
           R.id.btn_add_address->{
               mPresenter?.log_cm_add_address()
               //新增地址
               RouterUtils.getInstance().build("/user/edit_address")
                   .withBoolean("intent_is_new_address",true)
                   .withBoolean("intent_no_address", mNoAddress)
                   .withBoolean("intent_is_choose_address_from_pay", mChooseAddressFromPay)
                   .navigation()
           }
       }

    }



    /**
     * The list is loaded here rather than in initData, so it refreshes every time this screen
     * returns to the front, for example after the edit screen closes.
     */
    override fun onResume() {
        super.onResume()
        mPresenter?.getUserAddresses()
    }

    /**
     * Injects the presenter through an AddressModule that wraps this view. mPresenter is always
     * called with ?., so any call made before injection does nothing.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerAddressComponent
            .builder()
            .appComponent(appComponent)
            .addressModule(AddressModule(this))
            .build()
            .inject(this)
    }

    override fun showAddresses(addresses: Addresses) {
        // isNullOrEmpty treats a missing list and an empty one the same way. Because the presenter
        // drops addresses from other regions, a user whose addresses are all outside the stored
        // region also counts as having none.
        mNoAddress =addresses.addresses.isNullOrEmpty();
        LogUtils.e("mNoAddress = $mNoAddress")
        mUserAddressAdapter?.setList(addresses.addresses)
    }


}
