/*
 * Declares item detail, bundle and payment-page lookups, plus SKU grouping helpers, published
 * through ARouter via IProvider. It also inherits every recommendation listing method from
 * ListingApiService, so one provider serves both sets of calls.
 */
package lib.commom.router.service

import com.alibaba.android.arouter.facade.template.IProvider

import io.reactivex.Single
import io.reactivex.Flowable

import lib.common.datasource.entity.news.home.GetPaymentCompletionPage
import lib.common.datasource.entity.news.item.Attribute
import lib.common.datasource.entity.news.item.CMItemDetail
import lib.common.datasource.entity.news.item.CMItemDetailWrap
import lib.common.datasource.entity.news.item.Sku

interface GoodsInfoService : ListingApiService, IProvider {
    /**
     * fromSkuId defaults to null, so callers can omit it.
     */
    fun getGoodsDetail(itemId: String, fromSkuId: String? = null): Flowable<CMItemDetail>

    fun getBuyTogether(itemId: String): Flowable<List<CMItemDetailWrap>>

    fun getPaymentCompletionPage(): Flowable<GetPaymentCompletionPage>

    fun skusGroupByAttributes(selectAttrs: MutableList<Attribute>, skus: MutableList<Sku>): List<Sku>

    fun skusGroupBySkuPrimaryImg(skus: MutableList<Sku>): Map<String, List<Sku>>

    fun selectedSkusGroupBySkuPrimaryImg(selectedAttributeList: MutableList<Attribute>, skus: MutableList<Sku>): Map<String, List<Sku>>

    /**
     * Unlike the other lookups, this returns a Single that may itself be null, so callers must
     * null-check it before subscribing.
     */
    fun getCMItemPriceBySpuId(itemId: String): Single<String>?
}
