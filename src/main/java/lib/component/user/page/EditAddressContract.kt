package lib.component.user.page

import mvp.IModel as b_2
import mvp.PageView as d_2
import io.reactivex.Completable as a_2
import io.reactivex.Single as i0_2
import io.reactivex.Flowable as j
import lib.common.datasource.entity.google.FindPlaceResult
import lib.common.datasource.entity.news.user.Address
import lib.common.datasource.entity.news.user.AddressUpsertResponse
import lib.common.datasource.entity.news.user.RegionCities
import lib.common.datasource.entity.news.user.ZipCodeInfo
import lib.component.user.entity.AddressParam
import org.json.JSONException

interface EditAddressContract
{
    interface View : d_2
    {
        fun showZipCodeInfo(data : ZipCodeInfo)
        fun showRedeemCoupon(data :Boolean)
        fun showAddressVerifyDialog()
        fun showPickView(data :RegionCities)
        fun showLastPickView()
        fun prepareUpsertAddress(address : HashMap<String, String>)
        // May throw JSONException; callers must catch it.
        @Throws(JSONException::class)
        fun upsertDone(address :Address, isChangeRegion :Boolean)
        fun deleteDone()
    }

    interface Model : b_2
    {
        fun getZipCodeInfo(zipcode : String, region : String) : j<ZipCodeInfo>
        fun getRegionCities(region: String) : j<RegionCities>
        // findPlaceFromText and upsertAddress return i0_2, not the j used by the two lookups
        // above.
        fun findPlaceFromText(input: String) : i0_2<FindPlaceResult>
        fun upsertAddress(address: AddressParam) : i0_2<AddressUpsertResponse>
        // This is a Completable, a different type from the BaseModel that the models extend.
        fun deleteAddress(id: String) : a_2
    }
}
