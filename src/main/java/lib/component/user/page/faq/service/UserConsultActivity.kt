/*
 * Runs the form for submitting a support consultation under the two ticket tags passed in the
 * intent. initData wires every view: the related-order dialog, the description counter, the image
 * grid with its upload tile, and the submit button. Submit runs validate(), then hands the field
 * values and the picked image URIs to the presenter. The presenter reports back through
 * createTicketSuccess or createTicketFail. The presenter's uploadedImagesMap is shared state, and
 * this screen drops entries from it when an image is removed.
 */
package lib.component.user.page.faq.service

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.gyf.immersionbar.ImmersionBar
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.lxj.xpopup.core.ImageViewerPopupView
import com.lxj.xpopup.util.SmartGlideImageLoader

import app.di.AppComponent

import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions

import lib.base.business.base.AlbumImageEngine
import lib.base.business.base.BusinessMvpActivity
import lib.base.business.base.widget.RoundTextView
import lib.base.business.utils.RegexUtils
import lib.base.common.utils.LogUtils
import lib.base.common.utils.setSingleClickListener
import lib.base.common.utils.throttle
import lib.commom.router.RouterUtils
import lib.commom.router.service.UserInfoService
import lib.common.datasource.entity.old.user.Order
import lib.component.user.DaggerConsultComponent
import lib.component.user.R
import lib.component.user.page.ConsultContract
import lib.component.user.page.ConsultModule
import lib.component.user.page.faq.adapter.UserConsultImageAdapter

import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.lxj.xpopup.XPopup

@Route(path = "/user/faq/submit_consult")
class UserConsultActivity : BusinessMvpActivity<UserConsultPresenter>(), ConsultContract.View {

    /**
     * Cached result of the storage permission check. It is set in initData and set again after a
     * 1025 activity result; the upload tile reads it to choose between opening the picker and
     * asking for permission.
     */
    private var isStorageGranted = false
    /**
     * Created in initData. At submit its relatedOrder id is read, which may be null when no order
     * was chosen.
     */
    private var mRelatedOrderDialog: UserRelatedOrderDialog? = null
    /**
     * Holds the picked image URIs, plus the ITEM_UPLOAD placeholder while more images may still be
     * added.
     */
    private val mUploadImgAdapter = UserConsultImageAdapter()

    /**
     * When the user denies with never set, the app's permission settings page is opened instead of
     * asking again; on grant the picker opens at once.
     */
    private fun requestStorage() {
        XXPermissions.with(this)
            .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
            .request(object : OnPermissionCallback {
                override fun onDenied(permissions: List<String>, never: Boolean) {
                    LogUtils.e("UserConsult onDenied")
                    if (never) {
                        XXPermissions.startPermissionActivity(this@UserConsultActivity, permissions)
                    }
                }

                override fun onGranted(permissions: List<String>, all: Boolean) {
                    LogUtils.e("UserConsult onGranted")
                    showFileSelector()
                }
            })
    }

    /**
     * The pick limit is 9 minus the current list size, placeholder included. With three images and
     * the upload tile the size is 4, so up to 5 more can be picked, for 8 images in all, which
     * matches the 8 shown in the upload tips.
     */
    private fun showFileSelector() {
        EasyPhotos.createAlbum(
            this,
            true,
            false,
            AlbumImageEngine.getInstance()
        )
            .setCameraLocation(0)
            .setCount(9 - mUploadImgAdapter.data.size)
            .setPuzzleMenu(false)
            .setCleanMenu(false)
            .start(object : SelectCallback() {
                override fun onCancel() {
                    LogUtils.d("showFileSelector onCancel")
                }
                override fun onResult(photos: ArrayList<Photo>?, isOriginal: Boolean) {
                    LogUtils.d("showFileSelector onResult:${photos?.toString()}")
                    // The placeholder is taken out first so the new photos are appended after the
                    // existing ones and the tile can be re-added at the end.
                    mUploadImgAdapter.remove(UserConsultImageAdapter.ITEM_UPLOAD)
                    val list = mutableListOf<Uri>()
                    photos?.forEach {
                        list.add(it.uri)
                    }
                    // The tile comes back only while room remains. With 3 images kept and 4
                    // picked, 8 - 3 - 4 = 1, so it is added; with 5 picked, 8 - 3 - 5 = 0, so the
                    // grid is full at 8 and has no tile.
                    if (8 - mUploadImgAdapter.data.size - list.size > 0) {
                        list.add(UserConsultImageAdapter.ITEM_UPLOAD)
                    }
                    mUploadImgAdapter.addData(list)
                }
            })
    }

    override fun getLayoutId() = R.layout.user_activity_consult

    override fun initData() {
        mBarTitle?.text = getString(R.string.consult_title)
        mBarTitle?.visibility = View.VISIBLE

        // A missing extra falls back to an empty string, so the type label reads " - " and empty
        // tags are submitted.
        ticketFirstTag = intent.getStringExtra("intent_ticket_first_tag") ?: ""
        ticketSecondTag = intent.getStringExtra("intent_ticket_second_tag") ?: ""

        findViewById<TextView>(R.id.type_order_consult).text = "$ticketFirstTag - $ticketSecondTag"

        // The label changes only for an order whose id is not blank; choosing null or a blank id
        // leaves the previous text.
        mRelatedOrderDialog = UserRelatedOrderDialog(this, object : UserRelatedOrderDialog.OnOrderSelectedListener {
            override fun onSelected(order: Order?) {
                order?.id?.takeIf { it.isNotBlank() }?.let {
                    findViewById<TextView>(R.id.related_order_consult)
                        .text = this@UserConsultActivity.getString(R.string.order_list_page_order_number) + " $it"
                }
            }
        })
        findViewById<TextView>(R.id.related_order_consult).setSingleClickListener {
            mRelatedOrderDialog?.show()
        }

        findViewById<TextView>(R.id.label_desc_order_consult).append(" *")

        // 详细描述
        findViewById<EditText>(R.id.desc_order_consult).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Shows the current length out of the 1000 maximum that validate() enforces; a
                // null Editable counts as 0.
                findViewById<TextView>(R.id.desc_count_order_consult).text = "${s?.toString()?.length ?: 0} / 1000"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // This text is both the inline error and the message shown by validate() when the
        // description is outside 20 to 1000 characters.
        findViewById<TextView>(R.id.desc_err_order_consult).text = getString(R.string.input_characters_limit, 20)

        isStorageGranted = XXPermissions.isGranted(this, Manifest.permission.READ_EXTERNAL_STORAGE)
        mUploadImgAdapter.setOnItemChildClickListener(OnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.display_img_consult -> {
                    (view as? ImageView)?.apply {
                        // The viewer gets only the real images: the list is cut before the
                        // placeholder, so the tile never appears as a page.
                        val uploadIndex = adapter.data.indexOf(UserConsultImageAdapter.ITEM_UPLOAD)
                        val list = if (uploadIndex == -1) adapter.data else adapter.data.subList(0, uploadIndex)
                        XPopup.Builder(this@UserConsultActivity)
                            .isDestroyOnDismiss(true)
                            .asImageViewer(
                                this,
                                position, list, false, false, -1, -1, -1, false, Color.rgb(32, 36, 46),
                                { popupView: ImageViewerPopupView, position: Int ->
                                    this@UserConsultActivity.findViewById<RecyclerView>(R.id.rcv_upload_img_consult).layoutManager?.getChildAt(position)?.apply {
                                        findViewById<ImageView>(R.id.display_img_consult)?.let {
                                            popupView.updateSrcView(it)
                                        }
                                    }
                                },
                                SmartGlideImageLoader(true, R.color.cm_s1_8b),
                                null
                            )
                            .show()
                    }
                }
                R.id.upload_img_consult -> {
                    if (isStorageGranted) {
                        showFileSelector()
                    } else {
                        requestStorage()
                    }
                }
                R.id.remove_img_consult -> {
                    (adapter as? UserConsultImageAdapter)?.apply {
                        // The presenter's upload record is keyed by the URI string, so it is
                        // dropped before the item leaves the adapter; after removeAt the position
                        // would point at another item.
                        mPresenter.uploadedImagesMap.remove(getItemOrNull(position)?.toString())
                        removeAt(position)
                        // Removing an image frees a slot, so the upload tile is appended when the
                        // list no longer holds Uri.EMPTY.
                        if (!data.contains(Uri.EMPTY)) {
                            addData(UserConsultImageAdapter.ITEM_UPLOAD)
                        }
                    }
                }
            }
        }.throttle(300L))
        findViewById<RecyclerView>(R.id.rcv_upload_img_consult).adapter = mUploadImgAdapter

        findViewById<TextView>(R.id.tips_upload_img_consult)
            .text = getString(R.string.upload_image_tips, 8)
        findViewById<TextView>(R.id.label_name_order_consult).append(" *")
        findViewById<TextView>(R.id.label_email_order_consult).append(" *")

        // Prefills name and email from the logged-in user when the user service and its user are
        // available; null fields become empty text.
        RouterUtils.getInstance().navigation(UserInfoService::class.java)?.getUserInfo()?.user?.let { user ->
            findViewById<EditText>(R.id.name_order_consult).setText(user.name ?: "")
            findViewById<EditText>(R.id.email_order_consult).setText(user.email ?: "")
        }

        // 提交
        findViewById<RoundTextView>(R.id.submit_order_consult).setSingleClickListener {
            // Validation stops the submit at the first invalid field, so at most one error is
            // shown.
            if (!validate()) return@setSingleClickListener

            mPresenter.submitConsult(
                findViewById<EditText>(R.id.name_order_consult).text.toString(),
                findViewById<EditText>(R.id.email_order_consult).text.toString(),
                mRelatedOrderDialog?.relatedOrder?.id,
                content = findViewById<EditText>(R.id.desc_order_consult).text.toString(),
                first_tag = ticketFirstTag,
                second_tag = ticketSecondTag,
                selectedImages = mutableListOf<Uri>().apply {
                    // The list is a copy, so removing the placeholder (its first occurrence) does
                    // not change the adapter's data.
                    addAll(mUploadImgAdapter.data)
                    remove(UserConsultImageAdapter.ITEM_UPLOAD)
                }
            )
        }
    }

    /**
     * Every error label is hidden first so one left from an earlier attempt does not stay visible.
     * Checks run in the order description, name, email; each failure shows its label and repeats
     * the label's text through showError.
     */
    private fun validate(): Boolean {
        findViewById<TextView>(R.id.desc_err_order_consult).visibility = View.GONE
        findViewById<TextView>(R.id.name_err_order_consult).visibility = View.GONE
        findViewById<TextView>(R.id.email_err_order_consult).visibility = View.GONE

        val detailDesc = findViewById<EditText>(R.id.desc_order_consult)
        // Length is counted in chars, so an entry of 19 fails and both 20 and 1000 pass.
        if (detailDesc.text.length !in 20..1000) {
            findViewById<TextView>(R.id.desc_err_order_consult).visibility = View.VISIBLE
            showError(findViewById<TextView>(R.id.desc_err_order_consult).text.toString())
            return false
        }

        val firstName = findViewById<EditText>(R.id.name_order_consult)
        // Whitespace-only names count as blank and are rejected.
        if (firstName.text.isBlank()) {
            findViewById<TextView>(R.id.name_err_order_consult).visibility = View.VISIBLE
            showError(findViewById<TextView>(R.id.name_err_order_consult).text.toString())
            return false
        }

        if (!RegexUtils.isEmail(findViewById<EditText>(R.id.email_order_consult).text?.toString())) {
            findViewById<TextView>(R.id.email_err_order_consult).visibility = View.VISIBLE
            showError(findViewById<TextView>(R.id.email_err_order_consult).text.toString())
            return false
        }

        return true
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerConsultComponent.builder()
            .appComponent(appComponent)
            .consultModule(ConsultModule(this))
            .build()
            .inject(this)
    }

    /**
     * Only request code 1025 is handled: it re-reads the storage permission and turns the cached
     * flag on if it is now granted. The flag is never cleared here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1025 -> {
                if (XXPermissions.isGranted(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    isStorageGranted = true
                } else {
                    LogUtils.e("onActivityResult UserConsult没存储权限")
                }
            }
        }
    }

    override fun setStatusBar() {
        ImmersionBar.with(this, false).apply {
            statusBarColor(this@UserConsultActivity.statusBarColor())
            statusBarDarkFont(true)
            init()
        }
    }

    /**
     * Hides the loading indicator and shows a generic error; the form keeps its input so the user
     * can resubmit.
     */
    override fun createTicketFail() {
        hideLoading()
        showMsg(R.string.common_error_tips)
    }

    override fun createTicketSuccess(ticketId: Long?) {
        // Closes any open UserServiceActivity before leaving, then opens the ticket detail only
        // when an id came back; this screen finishes either way.
        mAppComponent.configManager.clearActivities(listOf(UserServiceActivity::class.java))
        ticketId?.let {
            RouterUtils.getInstance()
                .build("/user/faq/consult_detail")
                .withLong("intent_ticket_id", it)
                .navigation()
        }
        finish()
    }

    /**
     * Filled from the intent in initData before the type label is set, and sent as first_tag and
     * second_tag on submit.
     */
    private var ticketFirstTag = ""
    private var ticketSecondTag = ""
}
