package lib.base.business.bus

import lib.common.datasource.entity.news.user.Address

/**
 * The delivery address changed; address is the new one (empty when it was cleared).
 */
class UpdateDeliverEvent(val address: Address? = null)
