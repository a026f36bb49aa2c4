/*
 * Contract for editing an address. The model looks up zip code info and a region's cities,
 * searches for a place from free text, and saves or deletes the address. The view shows the lookup
 * results, a verification dialog and region pickers, then hears that the save or delete is done.
 */
package lib.component.user.page

import mvp.IModel
import mvp.PageView
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.Flowable
import lib.common.datasource.entity.google.FindPlaceResult
import lib.common.datasource.entity.news.user.Address
import lib.common.datasource.entity.news.user.AddressUpsertResponse
import lib.common.datasource.entity.news.user.RegionCities
import lib.common.datasource.entity.news.user.ZipCodeInfo
import lib.component.user.entity.AddressParam
import org.json.JSONException

interface EditAddressContract
{
    interface View : PageView
    {
        fun showZipCodeInfo(data : ZipCodeInfo)
        fun showRedeemCoupon(data :Boolean)
        fun showAddressVerifyDialog()
        fun showPickView(data :RegionCities)
        fun showLastPickView()
        // The view prepares the address as a HashMap of strings, while the model's upsertAddress
        // takes an AddressParam.
        fun prepareUpsertAddress(address : HashMap<String, String>)
        // @Throws declares JSONException for Java callers of upsertDone; it does not change Kotlin
        // callers.
        @Throws(JSONException::class)
        fun upsertDone(address :Address, isChangeRegion :Boolean)
        fun deleteDone()
    }

    interface Model : IModel
    {
        // Both the zip code and the region are sent to the service together.
        fun getZipCodeInfo(zipcode : String, region : String) : Flowable<ZipCodeInfo>
        fun getRegionCities(region: String) : Flowable<RegionCities>
        // findPlaceFromText and upsertAddress return Single, not the Flowable used by the two lookups
        // above.
        fun findPlaceFromText(input: String) : Single<FindPlaceResult>
        fun upsertAddress(address: AddressParam) : Single<AddressUpsertResponse>
        // This is a Completable, a different type from the BaseModel that the models extend.
        fun deleteAddress(id: String) : Completable
    }
}
