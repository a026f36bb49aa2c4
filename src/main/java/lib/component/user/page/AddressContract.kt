/*
 * Declares the address page's two roles: the view is handed an Addresses object to display, and
 * the model adds nothing beyond IModel.
 */
package lib.component.user.page

import mvp.IModel
import mvp.PageView
import lib.common.datasource.entity.news.user.Addresses

interface AddressContract
{
    interface View : PageView
    {
        fun showAddresses(addresses :Addresses)
    }

    interface Model : IModel
    {

    }
}
