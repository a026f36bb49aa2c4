/*
 * Each method maps to one HTTP call whose reply arrives as an RxJava Flowable or Single. Relative
 * paths resolve against the Retrofit base URL. The three Places methods instead carry absolute
 * URLs, which Retrofit uses as given, and they take the API key as a query parameter.
 */
package lib.base.business.api

import io.reactivex.Flowable
import io.reactivex.Single
import lib.base.business.entity.ShareInfoParam
import lib.base.business.entity.UploadImageParam
import lib.common.datasource.entity.google.NearbyPlaces
import lib.common.datasource.entity.google.PlaceDetail
import lib.common.datasource.entity.google.PlacePredictions
import lib.common.datasource.entity.google.GainSchemeByDdl
import lib.common.datasource.entity.google.GainSchemeByDdlParam
import lib.common.datasource.entity.news.base.UploadImageReply
import lib.common.datasource.entity.news.home.PopupByTid
import lib.common.datasource.entity.news.home.Popups
import lib.common.datasource.entity.old.goods.ShareInfo
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The endpoints of the business layer itself (popups, deferred links, sharing, image upload), and the
 * Google Places look-ups of the address form.
 */
interface CommonService {
    @GET("popup/popups")
    fun getPopups(): Flowable<Popups>

    /**
     * The tid fills the path segment, and Retrofit URL-encodes it there.
     */
    @GET("popup/popups/{tid}")
    fun getPopupByTid(@Path("tid") tid: String): Flowable<PopupByTid>

    /**
     * The param object becomes the request body through the Retrofit converter; the same holds for
     * the two POST calls below.
     */
    @POST("ddl/scheme")
    fun gainSchemeByInfo(@Body param: GainSchemeByDdlParam): Single<GainSchemeByDdl>

    @POST("share/info")
    fun getShareInfo(@Body param: ShareInfoParam): Flowable<ShareInfo>

    @POST("image/upload")
    fun uploadImage(@Body param: UploadImageParam): Flowable<UploadImageReply>

    /**
     * components takes a filter such as "country:us", which is how CommonApi builds it. The same
     * sessiontoken is passed later to getPlaceDetail, so that both requests count as one
     * autocomplete session.
     */
    @GET("https://maps.googleapis.com/maps/api/place/autocomplete/json")
    fun getPlacePredictions(
        @Query("input") input: String,
        @Query("components") components: String,
        @Query("sessiontoken") sessionToken: String,
        @Query("key") key: String
    ): Single<PlacePredictions>

    /**
     * fields limits the reply to the listed fields; CommonApi asks only for address_component.
     */
    @GET("https://maps.googleapis.com/maps/api/place/details/json")
    fun getPlaceDetail(
        @Query("place_id") placeId: String,
        @Query("sessiontoken") sessionToken: String,
        @Query("fields") fields: String,
        @Query("key") key: String
    ): Single<PlaceDetail>

    /**
     * radius is in metres, and location is "lat,lng"; CommonApi passes 1000.
     */
    @GET("https://maps.googleapis.com/maps/api/place/nearbysearch/json")
    fun nearbySearch(
        @Query("location") location: String,
        @Query("radius") radius: Int,
        @Query("key") key: String
    ): Single<NearbyPlaces>
}
