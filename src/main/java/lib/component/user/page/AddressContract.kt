package lib.component.user.page

import mvp.IModel as b_2
import mvp.PageView as d_2
import lib.common.datasource.entity.news.user.Addresses

/**
 * Contract pairing the address View and Model for the address page.
 */
interface AddressContract
{
    interface View : d_2
    {
        // Takes a non-null Addresses, so callers must handle missing data first.
        fun showAddresses(addresses :Addresses)
    }

    interface Model : b_2
    {

    }
}
