package lib.component.user.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import io.reactivex.disposables.Disposable
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.SchedulerUtils
import lib.component.user.api.UserService

/**
 * The unread dot of the help-desk entry: shown while one of the user's tickets has a reply not read
 * yet.
 */
class ServiceRecordStatusDot @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Each read asks the shop again and shows or hides the dot by its answer; a failed request hides
     * it.
     */
    val serviceRecordStatus: Disposable
        get() = ImageLoaderManager.getAppComponent().repositoryManager
            .getService(UserService::class.java)
            .serviceRecordsStatus()
            .compose(SchedulerUtils.handleSingleResult())
            .compose(SchedulerUtils.applySchedulers())
            .subscribe({ visibility = if (it.unread_exist == true) VISIBLE else GONE }, { visibility = GONE })
}
