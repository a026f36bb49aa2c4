package lib.component.user.page.address

import javax.inject.Inject
import lib.base.common.base.CommonSubscriber
import lib.base.common.base.mvp.BasePresenter
import lib.base.common.di.scope.ActivityScope
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.commom.router.RouterUtils
import lib.commom.router.service.UserInfoService
import lib.common.datasource.entity.news.user.Address
import lib.common.datasource.entity.news.user.RegionCities
import lib.common.datasource.entity.news.user.ZipCodeInfo
import lib.component.user.R
import lib.component.user.entity.AddressParam
import lib.component.user.page.EditAddressContract

/**
 * 用户 编辑地址 页: looks up ZIP codes and the region's cities, checks the address before it is saved,
 * saves and deletes it, and claims the coupon offered for saving an address.
 */
@ActivityScope
class UserEditAddressPresenter @Inject constructor(model: EditAddressContract.Model, view: EditAddressContract.View) :
    BasePresenter<EditAddressContract.Model, EditAddressContract.View>(model, view) {

    /** The region whose cities were fetched last; its picker is shown again instead of a new request. */
    private var mCitiesRegion: String? = null

    /** The address the look-up could not find, kept while the person decides whether to save it as it is. */
    var pendingAddress: HashMap<String, String>? = null

    fun getZipCodeInfo(zipcode: String, region: String) {
        mModel?.getZipCodeInfo(zipcode, region)
            ?.compose(SchedulerUtils.applySchedulers())
            ?.subscribeWith(object : CommonSubscriber<ZipCodeInfo>(mView, false) {
                override fun onNext(t: ZipCodeInfo) {
                    mView?.showZipCodeInfo(t)
                }
            })?.addTo(mCompositeDisposable)
    }

    fun getRegionCities(region: String) {
        if (region == mCitiesRegion) {
            mView?.showLastPickView()
            return
        }
        mModel?.getRegionCities(region)
            ?.compose(SchedulerUtils.applySchedulers())
            ?.subscribeWith(object : CommonSubscriber<RegionCities>(mView, false) {
                override fun onNext(t: RegionCities) {
                    mCitiesRegion = region
                    mView?.showPickView(t)
                }
            })?.addTo(mCompositeDisposable)
    }

    /**
     * Looks the address up by its text. One that is found goes on to be saved; one that is not is shown to the
     * person first (showAddressVerifyDialog). When the look-up itself fails, the address is saved as it is.
     */
    fun verifyAddress(address: HashMap<String, String>) {
        val model = mModel ?: return
        mView?.showLoading()
        val input = listOf("address_line1", "city", "state", "zipcode", "region_code")
            .mapNotNull { address[it]?.takeIf { v -> v.isNotBlank() } }.joinToString(", ")
        model.findPlaceFromText(input)
            .compose(SchedulerUtils.applySchedulers())
            .subscribe({ result ->
                mView?.hideLoading()
                if (result.status == "OK" && !result.candidates.isNullOrEmpty()) {
                    mView?.prepareUpsertAddress(address)
                } else {
                    pendingAddress = address
                    mView?.showAddressVerifyDialog()
                }
            }, {
                mView?.hideLoading()
                mView?.prepareUpsertAddress(address)
            }).addTo(mCompositeDisposable)
    }

    fun upsertAddress(address: HashMap<String, String>, isChangeRegion: Boolean) {
        val model = mModel ?: return
        mView?.showLoading()
        model.upsertAddress(AddressParam(address))
            .compose(SchedulerUtils.applySchedulers())
            .subscribe({ response ->
                mView?.hideLoading()
                val line = listOf(address["address_line1"], address["address_line2"], address["city"],
                    listOfNotNull(address["state"], address["zipcode"]).joinToString(" ").trim())
                    .filterNot { it.isNullOrBlank() }.joinToString(", ")
                mView?.upsertDone(Address(response.id ?: address["id"], address["receiver"], address["mobile_number"],
                    line, null, address["region_code"], address["address_line1"], address["address_line2"],
                    address["city"], address["state"], address["zipcode"]), isChangeRegion)
            }, {
                mView?.showError(R.string.add_address_failed_content)
            }).addTo(mCompositeDisposable)
    }

    fun deleteAddress(id: String) {
        val model = mModel ?: return
        model.deleteAddress(id)
            .compose(SchedulerUtils.applySchedulers<Any>())
            .subscribe({ mView?.deleteDone() }, { mView?.showError(R.string.common_error_tips) })
            .addTo(mCompositeDisposable)
    }

    fun redeemAddressCoupon(code: String) {
        RouterUtils.getInstance().navigation(UserInfoService::class.java)?.redeemAddressCoupon(code)
            ?.compose(SchedulerUtils.applySchedulers())
            ?.subscribe({ mView?.showRedeemCoupon(true) }, { mView?.showRedeemCoupon(false) })
            ?.addTo(mCompositeDisposable)
    }
}
