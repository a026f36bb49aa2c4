/*
 * Wraps the share and delete popup for the user's own post and runs the delete request itself. The
 * caller binds the post id, author id and log params with bindData before show, and the popup
 * callbacks read those fields when a button is tapped. The dialog registers as a lifecycle
 * observer of the activity, so the destroy event disposes every pending request in the
 * CompositeDisposable. A successful delete notifies the optional listener, posts a PostDeleteEvent
 * on RxBus and dismisses. A failure notifies the listener, posts a FAIL event without an id and
 * keeps the popup open.
 */
package lib.component.insta.dialog

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.lxj.xpopup.core.BasePopupView
import io.reactivex.disposables.CompositeDisposable
import lib.base.common.base.SimpleActivity
import lib.base.common.bus.RxBus
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.component.insta.api.InstaApiService
import lib.component.insta.bus.PostDeleteEvent
import lib.component.insta.utils.InstaUtils
import org.json.JSONObject

class InstaMyShareDialog(
    private val mActivity: SimpleActivity,
    private val listener: OnInstaMyShareDeleteListener? = null
) : LifecycleObserver {

    /**
     * Set by bindData. The popup callbacks read these when a button is tapped, so a rebind between
     * show and the tap changes what is shared or deleted.
     */
    private var curPostId: String? = null
    private var curAuthorId: String? = null
    private var curLogParams: JSONObject? = null

    private var mCompositeDisposable: CompositeDisposable
    private var instaMyShareDialog: BasePopupView? = null
    private var instaMyShareContent : InstaMyShareContent ? = null

    init {
        mActivity.lifecycle.addObserver(this)
        mCompositeDisposable = CompositeDisposable()
        instaMyShareContent = InstaMyShareContent(mActivity, object : OnInstaMyShareClickListener{
            override fun onShare() {
                // Share runs only when an author id is bound. The post id falls back to an empty
                // string, and the shared text is always empty.
                if (curAuthorId != null) {
                    InstaUtils.share(
                        mActivity,
                        "",
                        curPostId?:"",
                        curAuthorId!!,
                        curLogParams)
                } else {
                    LogUtils.log("InstaMyShareDialog onShare post id is null")
                }
            }

            override fun onDelete() {
                // Captured once so the request and the posted event use the same id
                val postId = curPostId
                if (postId != null) {
                    // The loading indicator is hidden in both the success and the error callback.
                    mActivity.showLoading()
                    ImageLoaderManager.getInstance().getRetrofit().create(InstaApiService::class.java).deletePost(postId)
                        .compose(SchedulerUtils.applySchedulers<Any>())
                        .subscribe({
                            mActivity.hideLoading()
                            listener?.onDeleteSuccess()
                            RxBus.getDefault().post(PostDeleteEvent(PostDeleteEvent.SUCCESS, postId))
                            dismiss()
                        },{
                            it.printStackTrace()
                            mActivity.hideLoading()
                            listener?.onDeleteFail()
                            RxBus.getDefault().post(PostDeleteEvent(PostDeleteEvent.FAIL))
                        }).addTo(mCompositeDisposable)
                } else {
                    LogUtils.log("InstaMyShareDialog onShare post id is null")
                }
            }
        })

        instaMyShareDialog = com.lxj.xpopup.XPopup.Builder(mActivity)
            .hasShadowBg(false)
            .dismissOnTouchOutside(true)
            .asCustom(instaMyShareContent)
    }

    fun dismiss() {
        instaMyShareDialog?.dismiss()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Disposing drops any in-flight delete, so its callbacks do not run after the activity is
        // destroyed.
        mCompositeDisposable.dispose()
    }

    fun show() {
        instaMyShareDialog?.show()
    }

    fun bindData(
        postId: String?,
        authorId: String?,
        logParams: JSONObject?
    ) {
        curPostId = postId
        curAuthorId = authorId
        curLogParams = logParams
    }
}
