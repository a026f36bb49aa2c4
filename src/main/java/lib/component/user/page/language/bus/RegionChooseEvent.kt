package lib.component.user.page.language.bus

import lib.common.datasource.entity.language.RegionInfo

/** A region picked in RegionChooseDialog, for the page that saves it with Done. */
class RegionChooseEvent(val data: RegionInfo)
