package lib.base.business.utils.language

import lib.base.business.bus.ChooseAddressEvent
import lib.base.business.bus.UpdateDeliverEvent
import lib.base.common.bus.RxBus
import lib.base.common.utils.SPUtils
import lib.base.common.utils.json2Obj
import lib.base.common.utils.obj2Json
import lib.common.datasource.entity.news.user.Address

/**
 * The address goods are delivered to: kept in storage, shown by the delivery widgets and the
 * add-to-cart sheet, which hear of each change through UpdateDeliverEvent.
 */
object AddressUtil {
    private const val SP_DELIVER_ADDRESS = "sp_deliver_address"

    fun getDeliverAddress(): Address? =
        SPUtils.getInstance().getString(SP_DELIVER_ADDRESS, null)
            ?.takeIf { it.isNotBlank() }
            ?.json2Obj(Address::class.java)

    /** Keeps the address (none: the user has no delivery address) and tells the widgets. */
    fun updateDeliverAddress(address: Address? = null) {
        val kept = address?.let { getRuleAddress(it) } ?: Address()
        SPUtils.getInstance().putString(SP_DELIVER_ADDRESS, kept.obj2Json())
        RxBus.getDefault().post(UpdateDeliverEvent(kept))
    }

    /** Completes an address from its region: the region's flag. */
    fun getRuleAddress(address: Address): Address {
        if (address.display_icon_url.isNullOrBlank()) {
            return address.copy(display_icon_url = RegionManageUtil.getRegionInfoMap()[address.region_code ?: ""]?.display_icon_url)
        }
        return address
    }

    /** The address picked for an order also becomes the delivery address. */
    fun setChooseAddress(address: Address) {
        if (!address.id.isNullOrBlank() && address.id != getDeliverAddress()?.id) {
            updateDeliverAddress(address)
        }
    }

    fun chooseAddressAndNotify(address: Address) {
        setChooseAddress(address)
        RxBus.getDefault().post(ChooseAddressEvent(address))
    }
}
