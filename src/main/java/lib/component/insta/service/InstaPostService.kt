/*
 * Runs as a started background service that publishes an insta post. onStartCommand takes the text
 * and local image paths from the intent, and upload sends each image through
 * UserInfoService.uploadPhoto in turn. Progress and failure go out on RxBus as InstaPostEvent
 * (status 1 start, 3 progress, 2 done, -1 error), and a finished upload is handed on as a
 * "postInsta" WebViewEvent. postUGC creates the post through InstaApiService, loads it back by id
 * and records the author id. Every subscription is kept in a CompositeDisposable that onDestroy
 * clears, and the last request's text and paths are kept so a repost intent can retry them.
 */
package lib.component.insta.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

import io.reactivex.Flowable

import io.reactivex.disposables.CompositeDisposable

import lib.base.business.bus.InstaPostEvent
import lib.base.business.bus.WebViewEvent
import lib.base.common.base.CommonSubscriber
import lib.base.common.bus.RxBus
import lib.base.common.http.ApiException
import lib.base.common.utils.ExceptionUtils
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.base.common.utils.obj2Json
import lib.commom.router.RouterUtils
import lib.commom.router.service.InstaService
import lib.commom.router.service.UserInfoService
import lib.common.datasource.entity.old.insta.Post
import lib.common.datasource.entity.old.insta.UGCPostResult
import lib.common.datasource.entity.old.user.UserPhoto
import lib.common.datasource.entity.webview.InstaInfo
import lib.component.insta.R
import lib.component.insta.api.InstaApiService
import lib.component.insta.entity.CreatePostParam
import lib.component.insta.page.InstaDetailModel

import retrofit2.HttpException

class InstaPostService : Service() {
    /**
     * Holds the upload and post subscriptions; clearing it in onDestroy stops their callbacks once
     * the service ends.
     */
    private val mCompositeDisposable = CompositeDisposable()
    /**
     * Keeps the last non-repost request so a repost intent can retry it without carrying extras
     * again.
     */
    private var lastPostContent = ""
    private var lastPostImgUrls: List<String> = listOf()

    /**
     * Not bindable; the service only works when started.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        mCompositeDisposable.clear()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        LogUtils.d("InstaPostService  onStartCommand")
        // A null intent starts no upload.
        intent?.let {
            val isRepost = intent.getBooleanExtra("insta_post_repost", false)
            // A repost keeps the stored fields. Otherwise both fields are overwritten, and missing
            // extras become empty, which makes upload return at once.
            if (isRepost != true) {
                lastPostContent = intent.getStringExtra("insta_post_content") ?: ""
                lastPostImgUrls = intent.getStringArrayListExtra("insta_post_imgs") ?: listOf()
            }
            upload(lastPostContent, lastPostImgUrls)
        }
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * 先上传图片 成功后再上传post
     */
    private fun upload(postContent: String, postImgUrls: List<String>) {
        // With no paths, no event is posted at all. This check also guards the postImgUrls[0]
        // reads below.
        if (postImgUrls.isEmpty()) {
            LogUtils.d("InstaPostService is empty")
            return
        }
        // Builds one upload Flowable per path, in the intent's order.
        val list = ArrayList<Flowable<UserPhoto>>()
        postImgUrls.forEach {
            list.add(RouterUtils.getInstance().navigation(UserInfoService::class.java).uploadPhoto(baseContext, it))
        }

        // concat subscribes to one upload at a time, so each starts only after the previous one
        // completes. The first error cancels the uploads still waiting.
        val d = Flowable.concat(list)
            ?.compose(SchedulerUtils.applySchedulers())
            ?.subscribeWith(object : CommonSubscriber<UserPhoto>(this) {
                override fun onStart() {
                    super.onStart()
                    LogUtils.i("InstaPostService upload onStart")
                    // Status 1 is sent before any upload, tagged with the first path as the cover.
                    RxBus.getDefault().post(InstaPostEvent(1, postImgUrls[0], ""))
                }

                // Collects the returned remote URLs across all photos. One photo may add several,
                // since imageUrls is a list.
                val postedImgUrls = arrayListOf<String>()
                var uploadedCount = 0
                override fun onNext(photo: UserPhoto) {
                    LogUtils.i("InstaPostService upload onNext:${photo.obj2Json()}")
                    postedImgUrls.addAll(photo.imageUrls)
                    uploadedCount++
                    // Integer percent is finished uploads over requested paths. For example, 2 of 4
                    // gives "50".
                    RxBus.getDefault().post(InstaPostEvent(3, postImgUrls[0], (uploadedCount * 100 / postImgUrls.size).toString()))
                }

                // Runs only after every photo has uploaded. The text and collected URLs are
                // serialized to JSON and passed on as "postInsta".
                override fun onComplete() {
                    super.onComplete()
                    LogUtils.i("InstaPostService upload onComplete,prepare to postUGC")
                    RxBus.getDefault().post(WebViewEvent("postInsta", InstaInfo(postContent, postedImgUrls).obj2Json()))
                }

                // Both error kinds post the same status -1 event with a fixed message; only the
                // log text differs.
                override fun onError(t: Throwable) {
                    if (t is HttpException)
                        LogUtils.d("InstaPostService upload onError:${ExceptionUtils.getHttpExceptionTips(t)}")
                    else {
                        LogUtils.d("InstaPostService upload onError:${t.message}")
                    }
                    RxBus.getDefault().post(InstaPostEvent(-1, postImgUrls[0], this@InstaPostService.getString(R.string.insta_publish_after2)))
                }
            })
        d.addTo(mCompositeDisposable)
    }

    /**
     * Creates the post, then flatMaps the result into loading the full post by its id. A null or
     * blank id becomes an ApiException and reaches onError. primaryImg tags every event sent from
     * here.
     */
    private fun postUGC(postContent: String, primaryImg: String, postImgUrls: List<String>) {
        val d = ImageLoaderManager.getAppComponent().repositoryManager.getService(InstaApiService::class.java)
                .createUGCPost(CreatePostParam(postContent, postImgUrls))
            .compose { flow ->
                flow.flatMap { result: UGCPostResult ->
                    result.postId?.let { postId ->
                        if (postId.isNotBlank()) {
                            // If getPost yields null, this falls back to the same error.
                            return@flatMap ImageLoaderManager.getAppComponent().repositoryManager.let { InstaDetailModel(it).getPost(postId) }
                                ?: Flowable.error(ApiException("postUGC complete,but post id is null"))
                        }
                    }
                    Flowable.error(ApiException("postUGC complete,but post id is null"))
                }
            }
            ?.compose(SchedulerUtils.applySchedulers())
            ?.subscribeWith(object : CommonSubscriber<Post>(this) {
                // Saves the author id through the router's InstaService, which persists it, and
                // then posts status 2 with the post as JSON.
                override fun onNext(post: Post) {
                    post.author?.id?.let {
                        RouterUtils.getInstance().navigation(InstaService::class.java).setInstaUserId(it)
                    }
                    RxBus.getDefault().post(InstaPostEvent(2, primaryImg, post.obj2Json()))
                }

                // Sends the same status -1 event that upload uses on failure.
                override fun onError(t: Throwable) {
                    if (t is HttpException)
                        LogUtils.d("InstaPostService postUGC onError:${ExceptionUtils.getHttpExceptionTips(t)}")
                    else
                        LogUtils.d("InstaPostService postUGC onError:${t.message}")
                    RxBus.getDefault().post(InstaPostEvent(-1, primaryImg, this@InstaPostService.getString(R.string.insta_publish_after2)))
                }
            })
        d.addTo(mCompositeDisposable)
    }
}
