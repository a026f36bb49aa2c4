/*
 * Event object that carries one RegionInfo, the region the user selected.
 */
package lib.component.user.page.address.bus

import lib.common.datasource.entity.language.RegionInfo

class SelectAddressRegionEvent(var regionInfo: RegionInfo) {
}
