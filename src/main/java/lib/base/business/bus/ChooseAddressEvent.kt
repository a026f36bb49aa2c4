package lib.base.business.bus

import lib.common.datasource.entity.news.user.Address

/**
 * An address was picked for the order being placed.
 */
class ChooseAddressEvent(val address: Address)
