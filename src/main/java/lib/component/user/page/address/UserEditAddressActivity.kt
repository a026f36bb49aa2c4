/*
 * Drives the form that adds or edits an address. initData reads the intent extras, chooses the
 * region, fills the fields, and wires the listeners and bus events. User actions call the
 * presenter, and its answers come back through the EditAddressContract.View methods below. Saving
 * runs checkForm and then verifyAddress. The verify dialog's confirm hands the presenter's pending
 * address to prepareUpsertAddress, which may first ask to change region before upsertAddress.
 * upsertDone then records history, logs, updates the delivery or chosen address, and finishes.
 * mRegion ties the form to one region: the street search, ZIP and city lookups, and the saved
 * region_code all use it.
 */
package lib.component.user.page.address

import android.annotation.SuppressLint
import android.location.LocationManager
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import app.di.AppComponent
import com.alibaba.android.arouter.facade.annotation.Route
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import lib.base.business.base.BusinessMvpActivity
import lib.base.business.base.constant.SPConstants
import lib.base.business.base.dialog.ConfirmDialog
import lib.base.business.utils.LogEventUtils
import lib.base.business.utils.Utils
import lib.base.business.utils.language.AddressUtil
import lib.base.business.utils.language.RegionManageUtil
import lib.base.business.utils.scheme.IntentUtils
import lib.base.common.bus.RxBus
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.base.common.utils.json2Obj
import lib.base.common.utils.setSingleClickListener
import lib.common.datasource.entity.google.AddressComponent
import lib.common.datasource.entity.language.RegionInfo
import lib.common.datasource.entity.news.SaveLocationCoupon
import lib.common.datasource.entity.news.user.Address
import lib.common.datasource.entity.news.user.RegionCities
import lib.common.datasource.entity.news.user.ZipCodeInfo
import lib.component.user.DaggerEditAddressComponent
import lib.component.user.R
import lib.component.user.base.widget.AutoCompleteAddressTextView
import lib.component.user.base.widget.AutoCompleteHistoryTextView
import lib.component.user.message.AddressCouponPop
import lib.component.user.page.EditAddressContract
import lib.component.user.page.EditAddressModule
import lib.component.user.page.address.bus.AddressRedeemCouponEvent
import lib.component.user.page.address.bus.SelectAddressRegionEvent
import lib.component.user.page.address.dialog.LocationAccessDialog
import lib.component.user.page.address.dialog.OnLocationAccessListener
import lib.component.user.page.address.dialog.ShippingCountryChangeDialog
import lib.component.user.page.address.dialog.UserAddressRegionDialog
import org.json.JSONObject

/**
 * 用户 编辑地址 页: adds an address, or edits the one given as JSON in "intent_address". Name and phone offer
 * what was typed before, the street suggests addresses as it is typed (or near the person's location), the ZIP
 * code fills city and state, and the city can be picked from the region's list. Saving checks the form, looks
 * the address up and, when its country is not the shop's region, asks to switch the region with it. Opened
 * from checkout ("intent_is_choose_address_from_pay"), the saved address is chosen for the order.
 */
@Route(path = "/user/edit_address")
class UserEditAddressActivity : BusinessMvpActivity<UserEditAddressPresenter>(), EditAddressContract.View {

    /**
     * The address being edited, parsed from the intent's JSON. It is null when the page adds a new
     * one.
     */
    private var mAddress: Address? = null
    private var mIsNew = true
    /**
     * Assigned early in initData, before any listener or dialog that reads it is set up.
     */
    private lateinit var mRegion: RegionInfo
    private var mFromPay = false
    private var mNoAddress = false
    /**
     * Set when the location dialog is first shown, so the dialog appears at most once for each
     * page instance.
     */
    private var mLocationAsked = false
    private var mRegionDialog: BasePopupView? = null
    private var mCityPicker: OptionsPickerView<RegionCities.City>? = null
    /**
     * The coupon offered for saving a first address. AddressRedeemCouponEvent redeems its code.
     */
    private var mCoupon: SaveLocationCoupon? = null

    /**
     * Each getter calls findViewById on every access, so it works only after the layout is set.
     */
    private val receiverView get() = findViewById<AutoCompleteHistoryTextView>(R.id.et_address_receiver)
    private val phoneView get() = findViewById<AutoCompleteHistoryTextView>(R.id.et_address_phone)
    private val zipView get() = findViewById<EditText>(R.id.et_address_zipcode)
    private val streetView get() = findViewById<AutoCompleteAddressTextView>(R.id.et_address_street)
    private val street2View get() = findViewById<EditText>(R.id.et_address_street2)
    private val cityView get() = findViewById<EditText>(R.id.et_address_city)
    private val stateView get() = findViewById<EditText>(R.id.et_address_state)

    override fun getLayoutId(): Int = R.layout.user_activity_edit_address

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerEditAddressComponent.builder()
            .appComponent(appComponent)
            .editAddressModule(EditAddressModule(this))
            .build()
            .inject(this)
    }

    override fun initData() {
        mFromPay = intent.getBooleanExtra("intent_is_choose_address_from_pay", false)
        mNoAddress = intent.getBooleanExtra("intent_no_address", false)
        mAddress = intent.getStringExtra("intent_address")?.takeIf { it.isNotBlank() }?.json2Obj(Address::class.java)
        // An address counts as new when the extra says so or when it has no id. So a passed
        // address without an id is added, and the delete button is hidden.
        mIsNew = intent.getBooleanExtra("intent_is_new_address", false) || mAddress?.id.isNullOrBlank()
        mBarTitle?.text = getString(if (mIsNew) R.string.user_address_add else R.string.user_address_edit_title)
        mBarTitle?.visibility = View.VISIBLE
        // Uses the address's own region when the region map knows its code, and otherwise the
        // shop's saved region. A new address, with an empty key, always gets the shop's region.
        mRegion = RegionManageUtil.getRegionInfoMap()[mAddress?.region_code ?: ""] ?: RegionManageUtil.getRegionSP()
        showRegion()
        // The fields are filled before the history and focus listeners are attached below.
        mAddress?.let {
            receiverView.setText(it.receiver)
            phoneView.setText(it.mobile_number)
            zipView.setText(it.zipcode)
            streetView.setText(it.address_line1, false)
            street2View.setText(it.address_line2)
            cityView.setText(it.city)
            stateView.setText(it.state)
        }
        receiverView.initView("receiver", historyListener(receiverView))
        receiverView.onFocusChangeListener = receiverView
        phoneView.initView("mobile_number", historyListener(phoneView))
        phoneView.onFocusChangeListener = phoneView
        streetView.setListener(object : AutoCompleteAddressTextView.OnPlaceDetailReturnListener {
            override fun onResult(addressComponents: List<AddressComponent>) = fillFromPlace(addressComponents)
        })
        // Nearby suggestions are offered only when the street field gains focus while empty.
        streetView.setOnFocusChangeListener { _, hasFocus -> if (hasFocus && streetView.text.isBlank()) offerNearby() }
        zipView.setOnFocusChangeListener { _, hasFocus ->
            val zip = zipView.text.toString().trim()
            // The ZIP lookup runs when the field loses focus with text in it. The answer arrives
            // in showZipCodeInfo, and the lookup is tied to the current region.
            if (!hasFocus && zip.isNotEmpty()) mPresenter.getZipCodeInfo(zip, mRegion.region_code.orEmpty())
        }
        findViewById<View>(R.id.tv_address_region).setSingleClickListener {
            // The dialog is kept so that the region event below can dismiss it after a pick.
            mRegionDialog = XPopup.Builder(this).asCustom(UserAddressRegionDialog(this, mRegion)).show()
        }
        findViewById<View>(R.id.tv_address_city_pick).setSingleClickListener {
            // The region's cities come back through showPickView.
            mPresenter.getRegionCities(mRegion.region_code.orEmpty())
        }
        findViewById<View>(R.id.btn_address_save).setSingleClickListener {
            // checkForm returns null for an incomplete form, so nothing is sent in that case.
            checkForm()?.let { mPresenter.verifyAddress(it) }
        }
        findViewById<View>(R.id.btn_address_delete).apply {
            visibility = if (mIsNew) View.GONE else View.VISIBLE
            setSingleClickListener {
                ConfirmDialog(this@UserEditAddressActivity, getString(R.string.address_delete_title),
                    getString(R.string.address_delete_detail), getString(R.string.delete_btn_profile_address),
                    getString(R.string.cart_popup_cancel), object : ConfirmDialog.OnConfirmListener {
                        // An empty id is sent when the address has no id. deleteDone follows on
                        // success.
                        override fun onConfirm() = mPresenter.deleteAddress(mAddress?.id.orEmpty())
                    }).show()
            }
        }
        // A region picked in the dialog closes the dialog, retargets the form, and updates the
        // shown title and the street search region. The subscription joins the page's other
        // subscriptions in mCompositeDisposable.
        RxBus.getDefault().toFlowable(SelectAddressRegionEvent::class.java).compose(SchedulerUtils.applySchedulers())
            .subscribe {
                mRegionDialog?.dismiss()
                mRegion = it.regionInfo
                showRegion()
            }.addTo(mCompositeDisposable)
        // Redeem sends the offered coupon's code and does nothing when no coupon was offered. The
        // result comes back in showRedeemCoupon.
        RxBus.getDefault().toFlowable(AddressRedeemCouponEvent::class.java).compose(SchedulerUtils.applySchedulers())
            .subscribe { mCoupon?.code?.let { code -> mPresenter.redeemAddressCoupon(code) } }
            .addTo(mCompositeDisposable)
        // A first address may earn the coupon that a running activity offers for it.
        mCoupon = Utils.getSaveLocationCoupon()?.takeIf { mIsNew && mNoAddress }
        // The coupon is offered only for a new address on a page opened with intent_no_address.
        mCoupon?.let { XPopup.Builder(this).asCustom(AddressCouponPop(this, it)).show() }
    }

    private fun showRegion() {
        findViewById<TextView>(R.id.tv_address_region).text = mRegion.display_title
        // The street field receives the region's code, so every change of mRegion must go through
        // showRegion to keep the two in step.
        streetView.setRegionCode(mRegion.region_code.orEmpty())
    }

    /**
     * Puts the chosen history entry in the field, moves the cursor to its end, and closes the
     * drop-down.
     */
    private fun historyListener(view: AutoCompleteHistoryTextView) = object : AutoCompleteHistoryTextView.OnAutoCompleteSelectedListener {
        override fun onSelected(value: String) {
            view.setText(value)
            view.setSelection(value.length)
            view.dismissDropDown()
        }
    }

    /** Street, city, state and ZIP code of the place picked among the suggestions. */
    private fun fillFromPlace(components: List<AddressComponent>) {
        // Returns the long name, or the short one, of the first component whose types include the
        // given type, or an empty string when there is none.
        fun part(type: String, short: Boolean = false) = components.firstOrNull { it.types?.contains(type) == true }
            ?.let { if (short) it.short_name else it.long_name }.orEmpty()
        // The street joins the number and the route with a space, skipping blanks. For example,
        // "12" and "Main St" give "12 Main St", and a missing number gives "Main St".
        streetView.setText(listOf(part("street_number"), part("route")).filter { it.isNotBlank() }.joinToString(" "), false)
        cityView.setText(part("locality"))
        // The state takes the component's short name, while the city and ZIP code take the long
        // name.
        stateView.setText(part("administrative_area_level_1", true))
        zipView.setText(part("postal_code"))
    }

    /** Addresses near the person: asks for the location once a page, and searches only with the permission. */
    private fun offerNearby() {
        // Does nothing while a nearby search is already running.
        if (streetView.isNearbySearching) return
        // With the permission already granted, the search starts at once. Without it, the location
        // dialog is shown only the first time.
        if (XXPermissions.isGranted(this, LOCATION)) return searchNearby()
        if (mLocationAsked) return
        mLocationAsked = true
        XPopup.Builder(this).asCustom(LocationAccessDialog(this, object : OnLocationAccessListener {
            override fun access() {
                XXPermissions.with(this@UserEditAddressActivity).permission(LOCATION).request(object : OnPermissionCallback {
                    // Only a grant is handled here. After a denial the field stays as it was, and
                    // mLocationAsked keeps the dialog from returning.
                    override fun onGranted(permissions: MutableList<String>, all: Boolean) = searchNearby()
                })
            }

            override fun notNow() {}
        })).show()
    }

    /**
     * Reached only from offerNearby after the permission check, or from the grant callback.
     */
    @SuppressLint("MissingPermission")
    private fun searchNearby() {
        val manager = getSystemService(LocationManager::class.java) ?: return
        // Picks the newest last-known location among the enabled providers. With no location at
        // all, the method returns before the searching flag is set.
        val location = manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time } ?: return
        streetView.isNearbySearching = true
        streetView.showNearbySearch(location.latitude, location.longitude)
    }

    /**
     * The form as the server takes it, or null (with the field focused and a message) when a required field
     * is blank or the phone number is not one: 6 to 15 digits, with only spaces, "+", "-" and brackets beside.
     */
    private fun checkForm(): HashMap<String, String>? {
        // The insertion order decides which empty field gets focus first. The keys become the
        // field names of the saved form.
        val form = linkedMapOf("receiver" to receiverView, "mobile_number" to phoneView, "zipcode" to zipView,
            "address_line1" to streetView, "address_line2" to street2View, "city" to cityView, "state" to stateView)
        for ((key, view) in form) {
            // Only address_line2 and state may be left blank.
            if (key != "address_line2" && key != "state" && view.text.isBlank()) {
                view.requestFocus()
                showError(R.string.profile_address_empty_toast)
                return null
            }
        }
        val phone = phoneView.text.toString().trim()
        // For example, "+1 (555) 010-2345" has 11 digits and only allowed signs, so it passes.
        // "12345" fails with 5 digits, and "555.0102" fails on the dot.
        if (phone.count { it.isDigit() } !in 6..15 || !phone.all { it.isDigit() || it in " +-()" }) {
            phoneView.requestFocus()
            showError(R.string.user_address_phone_invalid)
            return null
        }
        // Every value is trimmed. region_code comes from mRegion, and id is added only when an
        // existing address is edited.
        return HashMap(form.mapValues { it.value.text.toString().trim() }).apply {
            put("region_code", mRegion.region_code.orEmpty())
            if (!mIsNew) put("id", mAddress?.id.orEmpty())
        }
    }

    override fun showZipCodeInfo(data: ZipCodeInfo) {
        // A null found counts as not found. That shows the tip and leaves city and state as typed.
        val found = data.found == true
        findViewById<View>(R.id.tv_address_zipcode_tips).visibility = if (found) View.GONE else View.VISIBLE
        if (found) {
            // Only values that the lookup returns overwrite the typed city and state.
            data.city?.let { cityView.setText(it) }
            data.province?.let { stateView.setText(it) }
        }
    }

    override fun showRedeemCoupon(data: Boolean) {
        showMsg(if (data) R.string.coupon_successful else R.string.profile_coupon_nocoupon)
    }

    override fun showAddressVerifyDialog() {
        ConfirmDialog(this, getString(R.string.add_address_page_address_verification1),
            getString(R.string.add_address_page_address_verification2), getString(R.string.add_address_page_address_verification3),
            getString(R.string.add_address_page_address_verification4), object : ConfirmDialog.OnConfirmListener {
                override fun onConfirm() {
                    // When the presenter holds no pending address, the confirm does nothing.
                    mPresenter.pendingAddress?.let { prepareUpsertAddress(it) }
                }
            }).show()
    }

    override fun showPickView(data: RegionCities) {
        val cities = data.cities.orEmpty()
        // The picker serves only as a dialog host. Its own option wheels get no data, and a
        // ListView of "city, province" rows is added to its dialog container.
        val picker = OptionsPickerBuilder(this).isDialog(true).build<RegionCities.City>()
        picker.dialogContainerLayout.addView(ListView(this).apply {
            adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, cities.map { "${it.city}, ${it.province}" })
            setOnItemClickListener { _, _, position, _ ->
                cityView.setText(cities[position].city)
                stateView.setText(cities[position].province)
                picker.dialog?.dismiss()
            }
        })
        // Kept so that showLastPickView can reopen the same list without a new request.
        mCityPicker = picker
        showLastPickView()
    }

    override fun showLastPickView() {
        // Does nothing before the first showPickView has built a picker.
        mCityPicker?.dialog?.show()
    }

    /** Saves the address; one in another country than the shop's region is saved only when the person switches to it. */
    override fun prepareUpsertAddress(address: HashMap<String, String>) {
        val region = address["region_code"].orEmpty()
        // An address in the shop's current region is saved at once with isChangeRegion set to
        // false.
        if (region == RegionManageUtil.getRegionSP().region_code) return mPresenter.upsertAddress(address, false)
        // lateinit lets the confirm listener dismiss the same dialog it is passed to.
        lateinit var dialog: ShippingCountryChangeDialog
        dialog = ShippingCountryChangeDialog(this, region, object : ConfirmDialog.OnConfirmListener {
            override fun onConfirm() {
                dialog.dismiss()
                // This save carries isChangeRegion true, so upsertDone switches the shop to the
                // address's region.
                mPresenter.upsertAddress(address, true)
            }
        })
        XPopup.Builder(this).asCustom(dialog).show()
    }

    override fun upsertDone(address: Address, isChangeRegion: Boolean) {
        // The receiver and phone go into the histories that the name and phone fields offer next
        // time.
        Utils.addUserFillHistory(address.receiver.orEmpty(), SPConstants.SP_USER_NAME_PHONE_HISTORY)
        Utils.addUserFillHistory(address.mobile_number.orEmpty(), SPConstants.SP_USER_PHONE_HISTORY)
        LogEventUtils.getInstance().log(JSONObject().put("event", "cm_save_address").put("app_event", "cm_save_address")
            .put("is_new", mIsNew).put("region", address.region_code))
        showMsg(R.string.profile_address_success_toast)
        // The current delivery id is read before any branch below changes it.
        val deliverId = AddressUtil.getDeliverAddress()?.id
        // Only the first matching branch runs. A region change wins over a checkout pick. A plain
        // save becomes the delivery address only when none is set or the saved one already is it.
        // For example, editing a second address while another is the delivery one leaves the
        // delivery address unchanged.
        when {
            // When the new region code is missing from the map, nothing is switched and the page
            // still finishes.
            isChangeRegion -> RegionManageUtil.getRegionInfoMap()[address.region_code ?: ""]?.let {
                RegionManageUtil.setRegionSP(it)
                AddressUtil.updateDeliverAddress(address)
                // goRestart follows the region and delivery updates, so both are in place before
                // it runs.
                IntentUtils.goRestart()
            }
            mFromPay -> AddressUtil.chooseAddressAndNotify(address)
            deliverId.isNullOrBlank() || deliverId == address.id -> AddressUtil.updateDeliverAddress(address)
        }
        finish()
    }

    override fun deleteDone() {
        // When the deleted address was the delivery address, updateDeliverAddress is called with
        // no address.
        if (AddressUtil.getDeliverAddress()?.id == mAddress?.id) AddressUtil.updateDeliverAddress()
        finish()
    }

    private companion object {
        /**
         * The one permission that offerNearby checks and requests.
         */
        const val LOCATION = "android.permission.ACCESS_FINE_LOCATION"
    }
}
