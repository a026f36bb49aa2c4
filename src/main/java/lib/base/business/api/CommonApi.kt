package lib.base.business.api

import io.reactivex.Flowable
import lib.base.business.entity.ShareInfoParam
import lib.base.business.entity.UploadImageParam
import lib.base.common.utils.ImageLoaderManager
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
}
