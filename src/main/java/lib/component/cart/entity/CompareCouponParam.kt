/*
 * Bundles CompareCouponEntry amounts into a BasePostRequest subclass for posting.
 */
package lib.component.cart.entity

import lib.base.business.entity.BasePostRequest

data class CompareCouponParam(
    val entries: List<CompareCouponEntry>
) : BasePostRequest()
