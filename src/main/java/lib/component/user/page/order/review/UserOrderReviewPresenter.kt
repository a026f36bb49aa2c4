/*
 * Drives the order review screen. It fetches an order's evaluation and keeps it in
 * curOrderEvaluation. On submit, it first uploads any item images that lack a remote url and then
 * posts the whole evaluation. initOrderEvaluation must have stored a result before
 * preSubmitOrderEvaluation does anything, and submitOrderEvaluation runs only after every pending
 * image has gone through the upload step. Uploads run one after another on an io thread with
 * blocking calls, view callbacks happen on the main thread, and every subscription is added to
 * mCompositeDisposable.
 */
package lib.component.user.page.order.review

import io.reactivex.android.schedulers.AndroidSchedulers
import com.forjrking.lubankt.Luban
import lib.base.business.api.CommonApi
import lib.base.business.bus.WebViewEvent
import lib.base.common.base.CommonSubscriber
import lib.base.common.base.mvp.BasePresenter
import lib.base.common.bus.RxBus
import lib.base.common.di.scope.ActivityScope
import lib.base.common.utils.Base64Utils
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.common.datasource.entity.news.base.UploadImageReply
import lib.common.datasource.entity.news.order.ItemEvaluationImageInfo
import lib.common.datasource.entity.news.order.OrderEvaluation
import lib.component.user.R
import lib.component.user.page.UserOrderReviewContract
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import java.io.File
import javax.inject.Inject

@ActivityScope
class UserOrderReviewPresenter @Inject constructor(
    model: UserOrderReviewContract.Model,
    view: UserOrderReviewContract.View
) : BasePresenter<UserOrderReviewContract.Model, UserOrderReviewContract.View>(model, view) {

    /**
     * Set here only by a successful load in initOrderEvaluation, so it stays null after a failed
     * load and preSubmitOrderEvaluation then only logs. The same object later gets uploadedUrl
     * filled in on its images and image_urls rewritten on its items.
     */
    var curOrderEvaluation: OrderEvaluation? = null

    fun initOrderEvaluation(orderId: String) {
        mModel?.initOrderEvaluation(orderId)
            ?.compose(SchedulerUtils.applySchedulers())
            ?.subscribeWith(object : CommonSubscriber<OrderEvaluation>(mView) {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    mView?.showOrderEvaluationFail()
                }

                // The cached instance is the one that submission later mutates and sends, and the
                // view receives that same instance.
                override fun onNext(result: OrderEvaluation) {
                    curOrderEvaluation = result
                    mView?.showOrderEvaluation(result)
                }
            })
            ?.addTo(mCompositeDisposable)
    }

    fun preSubmitOrderEvaluation() {
        curOrderEvaluation?.let { ratingInfo ->
            mView?.showLoading()
            // Compress and upload every image that has no uploaded url yet
            Flowable.fromIterable(ratingInfo.items)
                .subscribeOn(Schedulers.io())
                .flatMap { itemObj ->
                    Flowable.fromIterable(itemObj.images)
                }
                .map {
                    // Images that already carry a non-blank uploadedUrl pass through untouched, so
                    // calling preSubmitOrderEvaluation again after a failed upload retries only
                    // the images still missing a url.
                    if (it.uploadedUrl.isNullOrBlank()) {
                        // Compresses the local file with Luban, with maxSize and ignoreBy both
                        // 300L, then uploads it as base64. blockingFirst waits on the io thread,
                        // so images upload strictly one at a time.
                        val file: File = Luban.with()
                            .load(it.local)
                            .maxSize(300L)
                            .ignoreBy(300L)
                            .get()
                        val base64File = Base64Utils.toBase64(file)
                        val respObj: UploadImageReply = CommonApi.uploadImage(base64File).blockingFirst()
                        // If the reply carries no url, uploadedUrl stays blank and the image is
                        // dropped later when image_urls are built. An exception thrown during
                        // compression or upload ends the stream in onError instead.
                        respObj.url?.let { url ->
                            it.uploadedUrl = url
                        }
                    }
                    it
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : CommonSubscriber<ItemEvaluationImageInfo>(mView) {
                    override fun onNext(result: ItemEvaluationImageInfo) {
                        LogUtils.log("check product image uploaded done:${result.uploadedUrl}")
                    }

                    // An error stops the remaining uploads and skips submission, but urls already
                    // set on earlier images are kept for a retry.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        mView?.hideLoading()
                        mView?.showError(R.string.common_error_tips)
                    }

                    // Reached only after every image has passed through map. With no items or no
                    // images it is reached at once, and the evaluation is submitted with no image
                    // urls.
                    override fun onComplete() {
                        super.onComplete()
                        submitOrderEvaluation(ratingInfo)
                    }
                })
                ?.addTo(mCompositeDisposable)
        }
            ?: let {
                LogUtils.log("curOrderRatingInfo is null")
            }
    }

    /**
     * Rebuilds each item's image_urls from its images, then sends the evaluation through the
     * model. showLoading is called again even though preSubmitOrderEvaluation already showed it.
     */
    private fun submitOrderEvaluation(ratingInfo: OrderEvaluation) {
        mView?.showLoading()
        Flowable.just(ratingInfo)
            .flatMap { _: OrderEvaluation ->
                // Collect the non-blank uploaded urls of each item
                ratingInfo.items.forEach { item ->
                    val tmpUrlList = mutableListOf<String>()
                    item.images.forEach { imgInfo ->
                        imgInfo.uploadedUrl?.let { url ->
                            if (url.isNotBlank()) {
                                tmpUrlList.add(url)
                            }
                        }
                    }
                    // Replaces any earlier list. For example, an item whose images have urls "a",
                    // "" and null ends up with ["a"].
                    item.image_urls = tmpUrlList
                }
                mModel?.createOrderEvaluation(ratingInfo)
            }
            ?.compose(SchedulerUtils.applySchedulers())
            ?.subscribeWith(object : CommonSubscriber<Any>(mView) {
                override fun onNext(result: Any) {
                    // The refresh event is posted before the view hears of success, so other bus
                    // subscribers can reload order data.
                    RxBus.getDefault().post(WebViewEvent("refreshOrder"))
                    mView?.hideLoading()
                    mView?.createOrderEvaluationSuccess()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    mView?.hideLoading()
                    mView?.showError(R.string.common_error_tips)
                }
            })
            ?.addTo(mCompositeDisposable)
    }

}
