package lib.base.business.api

import io.reactivex.Flowable
import io.reactivex.Single
import lib.base.business.base.constant.SystemConstant
import lib.base.business.entity.ShareInfoParam
import lib.base.business.entity.UploadImageParam
import lib.base.common.utils.ImageLoaderManager
import lib.common.datasource.entity.google.NearbyPlaces
import lib.common.datasource.entity.google.PlaceDetail
import lib.common.datasource.entity.google.PlacePredictions
import lib.common.datasource.entity.news.base.UploadImageReply
import lib.common.datasource.entity.old.goods.ShareInfo

/**
 * Calls of CommonService for code that has no presenter of its own.
 */
object CommonApi {
    private fun service(): CommonService =
        ImageLoaderManager.getInstance().retrofit.create(CommonService::class.java)

    fun getShareInfo(itemId: String, objType: String = ShareInfoParam.OBJ_TYPE_ITEM): Flowable<ShareInfo> =
        service().getShareInfo(ShareInfoParam(itemId, objType))

    /** Uploads one image given as base64 and answers where it is served. */
    fun uploadImage(base64: String): Flowable<UploadImageReply> =
        service().uploadImage(UploadImageParam(base64))

    /** Addresses in the region (a country code) that match what was typed, in one autocomplete session. */
    fun getPlacePredictions(input: String, regionCode: String, sessionToken: String): Single<PlacePredictions> =
        service().getPlacePredictions(input, "country:${regionCode.lowercase()}", sessionToken, SystemConstant.GOOGLE_MAP_API_KEY)

    /** The address components of a predicted place; the session's token closes the session. */
    fun getPlaceDetail(placeId: String, sessionToken: String): Single<PlaceDetail> =
        service().getPlaceDetail(placeId, sessionToken, "address_component", SystemConstant.GOOGLE_MAP_API_KEY)

    /** Places within a kilometre of "lat,lng". */
    fun nearbySearch(location: String): Single<NearbyPlaces> =
        service().nearbySearch(location, 1000, SystemConstant.GOOGLE_MAP_API_KEY)
}
