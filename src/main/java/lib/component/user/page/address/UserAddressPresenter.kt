/*
 * Loads the user's addresses through the routed UserInfoService and passes the view only those
 * whose region_code matches the stored region. It also sends two analytics events. The load starts
 * on the io scheduler, where map filters the list and doOnNext hands each kept address to
 * AddressUtil.getRuleAddress. Results then switch to the main thread, which hides the loading
 * indicator and shows the list. The subscription is registered with addSubscribe.
 */
package lib.component.user.page.address

import javax.inject.Inject

import io.reactivex.schedulers.Schedulers

import io.reactivex.android.schedulers.AndroidSchedulers

import lib.base.business.utils.LogEventUtils
import lib.base.business.utils.language.AddressUtil
import lib.base.business.utils.language.RegionManageUtil
import lib.base.common.base.CommonSubscriber
import lib.base.common.base.mvp.BasePresenter
import lib.base.common.di.scope.ActivityScope
import lib.base.common.utils.LogUtils
import lib.base.common.utils.obj2Json
import lib.commom.router.RouterUtils
import lib.commom.router.service.UserInfoService
import lib.common.datasource.entity.news.user.Address
import lib.common.datasource.entity.news.user.Addresses
import lib.component.user.page.AddressContract

import org.json.JSONObject

/**

 *
 *  用户地址列表 页
 */

@ActivityScope
class UserAddressPresenter @Inject constructor(model: AddressContract.Model, view: AddressContract.View) : BasePresenter<AddressContract.Model, AddressContract.View>(model, view) {
    private val mUserService = RouterUtils.getInstance().build("/user/service/userinfo").navigation() as UserInfoService

    /**
     * 获取我的地址
     */
    fun getUserAddresses() {
        mView?.showLoading()
        mUserService.getAddresses()?.subscribeOn(Schedulers.io())?.map{
            // Builds a new list instead of filtering in place, and a null addresses field yields
            // an empty one. For example, codes A, B, A with stored region A keep the first and
            // third entries, in their original order.
            var addresses: MutableList<Address> = ArrayList<Address>()
            it.addresses?.let {
                it.forEach {
                    // The stored region is read again for every address.
                    if(it.region_code ==  RegionManageUtil.getRegionSP().region_code){
                        addresses?.add(it)
                    }
                }
            }
            Addresses(addresses)
        }?.doOnNext{
            it.addresses?.let {
                it.forEach {
                    // Runs on the io thread, before observeOn, over the already filtered list, and
                    // its return value is ignored.
                    AddressUtil.getRuleAddress(it);
                }
            }
        }?.observeOn(AndroidSchedulers.mainThread())?.subscribeWith(object : CommonSubscriber<Addresses>(mView) {
            override fun onNext(addresses: Addresses) {
                mView?.hideLoading()
                LogUtils.e("addresses = ${addresses.obj2Json()}")
                mView?.showAddresses(addresses)
            }

            // Hides loading before the base subscriber handles the error. showAddresses is not
            // called, so the view keeps whatever list it already had.
            override fun onError(e: Throwable) {
                mView?.hideLoading()
                LogUtils.e("addresses onError= ${e.message}")
                super.onError(e)
            }
        })?.let { addSubscribe(it) }
    }

    /**
     * Page-view event sent once from initData; these keys go to LogEventUtils as they are.
     */
    fun log_pageload(){
        val params = JSONObject()
        params.put("event", "pageload")
        params.put("app_event", "pageload")
        params.put("fb_page_type", "product")
        params.put("page_type", "address")
        LogEventUtils.getInstance().log(params)
    }

    /**
     * Sent from the activity's add button before it navigates to the edit screen.
     */
    fun log_cm_add_address(){
        val params = JSONObject()
        params.put("event", "cm_add_address")
        params.put("app_event", "cm_add_address")
        params.put("page", "addressbook")
        LogEventUtils.getInstance().log(params)
    }
}
