package lib.base.business.api

import io.reactivex.Flowable
import io.reactivex.Single
import lib.base.business.entity.ShareInfoParam
import lib.base.business.entity.UploadImageParam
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

/**
 * The endpoints of the business layer itself (popups, deferred links, sharing, image upload).
 */
interface CommonService {
    @GET("popup/popups")
    fun getPopups(): Flowable<Popups>

    @GET("popup/popups/{tid}")
    fun getPopupByTid(@Path("tid") tid: String): Flowable<PopupByTid>

    @POST("ddl/scheme")
    fun gainSchemeByInfo(@Body param: GainSchemeByDdlParam): Single<GainSchemeByDdl>

    @POST("share/info")
    fun getShareInfo(@Body param: ShareInfoParam): Flowable<ShareInfo>

    @POST("image/upload")
    fun uploadImage(@Body param: UploadImageParam): Flowable<UploadImageReply>
}
