package lib.component.user.page

import bc.a_2
import ha.i0_2
import ha.j
import app.inject.e_2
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
        return mRepositoryManager.a(UserService::class.java).getRegionCities(region)
    }

    override fun getZipCodeInfo(zipcode: String, region: String): j<ZipCodeInfo>
    {
        return mRepositoryManager.a(UserService::class.java).getZipCodeInfo(zipcode, region)
    }

    override fun findPlaceFromText(input: String): i0_2<FindPlaceResult>
    {
        return mRepositoryManager.a(UserService::class.java).findPlaceFromText(input)
    }

    // AddressParam is sent unchanged.
    override fun upsertAddress(address: AddressParam): i0_2<AddressUpsertResponse>
    {
        return mRepositoryManager.a(UserService::class.java).upsertAddress(address)
    }

    // Fully qualified because bc.a_2, the superclass, is imported under the same simple name.
    override fun deleteAddress(id: String): ha.a_2
    {
        return mRepositoryManager.a(UserService::class.java).deleteAddress(id)
    }
}
