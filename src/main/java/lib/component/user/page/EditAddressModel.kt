/*
 * Forwards each edit-address request to UserService, obtained from the ServiceManager, and returns
 * the service's stream as is. Lookups return a Flowable, place search and upsert return a Single,
 * and delete returns a Completable. No scheduler or result transform is applied here, and the
 * service reference is used without a null check, so threading and error handling are left to the
 * caller.
 */
package lib.component.user.page

import mvp.BaseModel
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.Flowable
import app.inject.ServiceManager
import javax.inject.Inject
import lib.base.common.di.scope.ActivityScope
import lib.common.datasource.entity.google.FindPlaceResult
import lib.common.datasource.entity.news.user.AddressUpsertResponse
import lib.common.datasource.entity.news.user.RegionCities
import lib.common.datasource.entity.news.user.ZipCodeInfo
import lib.component.user.api.UserService
import lib.component.user.entity.AddressParam

@ActivityScope
class EditAddressModel @Inject constructor(repositoryManager: ServiceManager) : BaseModel(repositoryManager), EditAddressContract.Model
{
    override fun getRegionCities(region: String): Flowable<RegionCities>
    {
        // The region string is passed straight to the service, and its Flowable is returned
        // unchanged.
        return mRepositoryManager.getService(UserService::class.java).getRegionCities(region)
    }

    override fun getZipCodeInfo(zipcode: String, region: String): Flowable<ZipCodeInfo>
    {
        return mRepositoryManager.getService(UserService::class.java).getZipCodeInfo(zipcode, region)
    }

    override fun findPlaceFromText(input: String): Single<FindPlaceResult>
    {
        // Place search also goes through UserService rather than through a separate client.
        return mRepositoryManager.getService(UserService::class.java).findPlaceFromText(input)
    }

    override fun upsertAddress(address: AddressParam): Single<AddressUpsertResponse>
    {
        // The AddressParam is sent exactly as the caller built it.
        return mRepositoryManager.getService(UserService::class.java).upsertAddress(address)
    }

    override fun deleteAddress(id: String): Completable
    {
        // A Completable signals only completion or an error, so the caller receives no response
        // body for a delete.
        return mRepositoryManager.getService(UserService::class.java).deleteAddress(id)
    }
}
