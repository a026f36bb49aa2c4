package lib.component.user.page

import mvp.BaseModel as a_2
import io.reactivex.Single as i0_2
import io.reactivex.Flowable as j
import app.inject.ServiceManager as e_2
import javax.inject.Inject
import lib.base.common.di.scope.ActivityScope
import lib.common.datasource.entity.google.FindPlaceResult
import lib.common.datasource.entity.news.user.AddressUpsertResponse
import lib.common.datasource.entity.news.user.RegionCities
import lib.common.datasource.entity.news.user.ZipCodeInfo
import lib.component.user.api.UserService
import lib.component.user.entity.AddressParam

/**
 * Every method is a direct pass-through to UserService with no scheduler or null handling; callers
 * arrange both.
 */
@ActivityScope
class EditAddressModel @Inject constructor(repositoryManager: e_2) : a_2(repositoryManager), EditAddressContract.Model
{
    override fun getRegionCities(region: String): j<RegionCities>
    {
        return mRepositoryManager.getService(UserService::class.java).getRegionCities(region)
    }

    override fun getZipCodeInfo(zipcode: String, region: String): j<ZipCodeInfo>
    {
        return mRepositoryManager.getService(UserService::class.java).getZipCodeInfo(zipcode, region)
    }

    override fun findPlaceFromText(input: String): i0_2<FindPlaceResult>
    {
        return mRepositoryManager.getService(UserService::class.java).findPlaceFromText(input)
    }

    // AddressParam is sent unchanged.
    override fun upsertAddress(address: AddressParam): i0_2<AddressUpsertResponse>
    {
        return mRepositoryManager.getService(UserService::class.java).upsertAddress(address)
    }

    // Fully qualified because the superclass, mvp.BaseModel, is imported as a_2.
    override fun deleteAddress(id: String): io.reactivex.Completable
    {
        return mRepositoryManager.getService(UserService::class.java).deleteAddress(id)
    }
}
