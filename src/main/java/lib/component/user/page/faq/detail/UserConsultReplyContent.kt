/*
 * Bottom popup where the user writes a ticket reply and attaches up to eight images. Picked image
 * Uris are held in UserConsultImageAdapter; tapping an image opens a full-screen viewer and
 * tapping its remove control deletes it. The upload button checks the limit and the storage
 * permission, requesting it through XXPermissions if needed, then opens the EasyPhotos album for
 * the remaining slots. The send button checks that the text is not blank and passes it, with the
 * adapter's data, to the listener. Activity results, error messages and the album all need the
 * context to be a SimpleActivity; otherwise mActivity stays null and those steps are skipped.
 */
package lib.component.user.page.faq.detail

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.SmartGlideImageLoader
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import lib.base.business.base.AlbumImageEngine
import lib.base.common.base.IActivityResult
import lib.base.common.base.SimpleActivity
import lib.base.common.utils.KeyboardUtils
import lib.base.common.utils.LogUtils
import lib.base.common.utils.setSingleClickListener
import lib.base.common.utils.throttle
import lib.component.user.R
import lib.component.user.page.faq.adapter.UserConsultImageAdapter
import com.lxj.xpopup.XPopup
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback

class UserConsultReplyContent(
    private val mContext: Context,
    private val listener: OnConsultReplySendListener
): BottomPopupView(mContext) {
    /**
     * Read in onCreate and set again when the request code 1025 result shows the permission
     * granted; it is never cleared here.
     */
    private var isStorageGranted = false
    private val mAdapter = UserConsultImageAdapter(true)
    private var rcvImgs: RecyclerView? = null
    private var editContent: EditText? = null
    private var mActivity:SimpleActivity? = null

    /**
     * Registers a result callback that handles only request code 1025; for it, storage permission
     * is checked again and the flag is set only when it is granted.
     */
    init {
        (mContext as? SimpleActivity)?.run {
            registerActivityResult(object :IActivityResult{
                override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                    when (requestCode) {
                        1025 -> {
                            if (XXPermissions.isGranted(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                isStorageGranted = true
                            }else{
                                LogUtils.e("onActivityResult UserConsult没存储权限")

                            }
                        }
                    }
                }
            })
            // Set only when the context is a SimpleActivity.
            mActivity = this
        }
    }
    override fun getImplLayoutId(): Int {
        return R.layout.user_dialog_consult_reply
    }

    override fun onCreate() {
        rcvImgs = findViewById(R.id.imgs_consult_detail)
        editContent = findViewById(R.id.content_consult_reply)
        isStorageGranted = XXPermissions.isGranted(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)

        mAdapter.setOnItemChildClickListener(OnItemChildClickListener { adapter, view, position ->
            when(view.id){
                R.id.display_img_consult ->{
                    (view as? ImageView)?.run {
                        // The viewer gets the items before the ITEM_UPLOAD entry. For example,
                        // data [a, b, ITEM_UPLOAD] gives index 2, so subList(0,2) = [a, b]; if the
                        // entry is absent, the whole list is used.
                        val realData = adapter.data.indexOf(UserConsultImageAdapter.ITEM_UPLOAD).let {
                            if(it == -1){
                                adapter.data
                            }else{
                                adapter.data.subList(0,it)
                            }
                        }
                        XPopup.Builder(mContext).isDestroyOnDismiss(true)
                            .asImageViewer(
                                this,
                                position,
                                realData,
                                false,
                                false,
                                -1,
                                -1,
                                -1,
                                false,
                                Color.rgb(32, 36, 46),
                                { popupView, index ->
                                    rcvImgs?.run {
                                        // When the viewer changes page, it looks up the item view
                                        // at that index so the viewer can use it as its source. An
                                        // item that is not laid out returns null and nothing is
                                        // updated.
                                        val holder = layoutManager?.findViewByPosition(index)
                                        holder?.findViewById<ImageView>(R.id.display_img_consult)?.run {
                                            popupView.updateSrcView(this)
                                        }
                                    }
                                },
                                SmartGlideImageLoader(true, 0),
                                null
                            )
                            .show()

                    }
                }
                R.id.remove_img_consult ->{
                    // Removes the tapped item and hides the list once no items remain.
                    if(adapter is UserConsultImageAdapter){
                        adapter.removeAt(position)
                        if(adapter.data.isEmpty()){
                            rcvImgs?.visibility = View.GONE
                        }
                    }
                }
            }
        }.throttle(300))
        rcvImgs?.run {
            adapter = mAdapter
        }
        findViewById<View>(R.id.upload_consult_reply).setSingleClickListener {
            // At 8 or more items an error formatted with 8 is shown; otherwise the album opens
            // directly or after a permission request.
            if(mAdapter.data.size >= 8){
                mActivity?.run {
                    val imgLimit = getString(R.string.upload_image_limit,8)
                    showError(imgLimit)
                }
            }else{
                if (isStorageGranted) {
                    showFileSelector()
                } else {
                    requestStorage()
                }
            }
        }
        // Blank or missing text shows an error. Otherwise the keyboard is hidden and the text and
        // the adapter's current data go to the listener; the popup does not dismiss itself here.
        findViewById<View>(R.id.send_consult_reply).setSingleClickListener {
            val content = editContent?.text?.toString()
            if(content.isNullOrBlank()){
                mActivity?.showError(R.string.consult_reply_empty_error)
            }else{
                KeyboardUtils.hideSoftInput(it)
                listener.send(content,mAdapter.data)
            }
        }
    }

    private fun requestStorage(){
        XXPermissions.with(mContext)
            .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
            .request(object :OnPermissionCallback{
                // When never is true, the permission settings page is opened so the user can grant
                // it there; otherwise only a log entry is written.
                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    LogUtils.e("UserConsult onDenied")
                    if (never) {
                        //永久拒绝,手动开启
                        XXPermissions.startPermissionActivity(mContext, permissions)
                    }
                }

                // Opens the album directly on grant; isStorageGranted is not changed here.
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    LogUtils.e("UserConsult onGranted")
                    //被同意
                    showFileSelector()
                }

            })
    }
    /**
     * The album allows 8 minus the current item count, so with 5 images at most 3 more can be
     * picked. The camera is at position 0 and the puzzle and clean menus are off.
     */
    private fun showFileSelector(){
        mActivity?.run {

            EasyPhotos.createAlbum(this, true, false, AlbumImageEngine.getInstance())
                .setCameraLocation(0)
                .setCount(8 - mAdapter.data.size)  // 控制图片的选择数量
                .setPuzzleMenu(false)
                .setCleanMenu(false)
                .start(object : SelectCallback() {
                    override fun onCancel() {
                       // Cancelling only logs; the list is left as it was.
                       LogUtils.d("showFileSelector onCancel")
                    }

                    override fun onResult(photos: java.util.ArrayList<Photo>?, isOriginal: Boolean) {
                        LogUtils.d("showFileSelector onResult:${photos?.toString()}")
                        // Shows the list and appends the picked Uris. A null photos list appends
                        // an empty list.
                        rcvImgs?.visibility = View.VISIBLE
                        mutableListOf<Uri>().apply {
                            photos?.forEach {
                                add(it.uri)
                            }
                        }.let {list->
                            mAdapter.addData(list)
                        }
                    }

                })
        }
    }
}
