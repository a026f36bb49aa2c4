package lib.base.business.base.dialog

import lib.common.datasource.entity.news.item.Sku

/**
 * What the SKU sheet tells its owner.
 */
interface OnAddToCartDialogContentListener {
    fun onConfirm(sku: Sku, quantity: Int)

    /** The sheet closed; skuPrimaryImg is the image of the colour last picked. */
    fun onDismiss(skuPrimaryImg: String)

    fun onClose()
}
