/*
 * Renders one review card per ordered product: a collapsed add-rating prompt that expands into a
 * rating bar, a comment box and a nested grid of chosen photos. Typed comments and star changes
 * are written straight back into the bound ItemEvaluation, so the adapter's data holds the review
 * as edited. Tapping add-photo checks the nested adapter's count against UPLOAD_MAX_COUNT, then
 * opens the album picker, or first asks for storage read permission. onAttachedToRecyclerView runs
 * when the adapter is attached, before binding, and builds the corner transformation and reads the
 * permission state used later. Click listeners for each photo grid are kept per list position and
 * reused across rebinds.
 */
package lib.component.user.page.order.review.adapter

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.lxj.xpopup.util.SmartGlideImageLoader
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import lib.base.business.base.AlbumImageEngine
import lib.base.common.base.IActivityResult
import lib.base.common.base.SimpleActivity
import lib.base.common.base.widget.RatingBar
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.imageloader.glide.transformations.RoundedCornersTransformation
import lib.base.common.utils.ActivityUtils
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.LogUtils
import lib.base.common.utils.throttle
import lib.common.datasource.entity.news.order.ItemEvaluation
import lib.common.datasource.entity.news.order.ItemEvaluationImageInfo
import lib.component.user.R
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.lxj.xpopup.XPopup

class UserReviewProductAdapter :
    BaseQuickAdapter<ItemEvaluation, BaseViewHolder>(R.layout.user_item_review_product) {
    /**
     * Set on attach from the current permission, and set again when a result with request code
     * 1025 finds it granted; while false, an add-photo tap goes through requestStorage instead of
     * opening the picker.
     */
    var isStorageGranted = false

    /**
     * Maps the outer position (bindingAdapterPosition at bind time) to the listener given to that
     * row's photo adapter, so rebinding the same position reuses one throttled listener rather
     * than creating another.
     */
    private val imageItemChildClickListeners = LinkedHashMap<Int, OnItemChildClickListener>()

    init {
        // Only these two child views of each row report clicks to the listener below.
        addChildClickViewIds(R.id.add_rating_product_info, R.id.add_photo_product_info)
        setOnItemChildClickListener(
            OnItemChildClickListener { adapter, view, position ->
                if (view.id == R.id.add_rating_product_info) {
                    val item = adapter.getItemOrNull(position)
                    if (item is ItemEvaluation) {
                        // The flag lets convert keep the expanded layout when the row is rebound;
                        // the views are toggled here directly, with no change notification.
                        item.is_expand = true
                        view.visibility = View.GONE
                        // getViewByPosition takes a layout position, so headerLayoutCount is added
                        // to the data position; with one header, item 2 is looked up at 3.
                        adapter.getViewByPosition(position + headerLayoutCount, R.id.group_product_info)
                            ?.visibility = View.VISIBLE
                    }
                } else if (view.id == R.id.add_photo_product_info) {
                    // If the row is off-screen or its nested adapter is not a
                    // UserReviewProductImageAdapter, the tap is ignored.
                    val recyclerView =
                        adapter.getViewByPosition(position + headerLayoutCount, R.id.images_product_info) as? RecyclerView
                    val imageAdapter =
                        recyclerView?.adapter as? UserReviewProductImageAdapter ?: return@OnItemChildClickListener
                    // With UPLOAD_MAX_COUNT at 5, a row already holding 5 photos shows the limit
                    // message and stops; with 4 it goes on to the picker.
                    if (imageAdapter.data.size >= UserReviewProductImageAdapter.UPLOAD_MAX_COUNT) { // 数量控制
                        (context as? SimpleActivity)?.apply {
                            showError(
                                getString(
                                    R.string.upload_image_limit,
                                    UserReviewProductImageAdapter.UPLOAD_MAX_COUNT
                                )
                            )
                        }
                        return@OnItemChildClickListener
                    }

                    if (isStorageGranted) {
                        showFileSelector(imageAdapter)
                    } else {
                        requestStorage(imageAdapter)
                    }
                }
            }.throttle()
        )
    }

    /**
     * Asks for READ_EXTERNAL_STORAGE with the attached list's context, and does nothing if the
     * list is detached or that context is not valid. isStorageGranted is not changed here; a grant
     * opens the picker at once.
     */
    private fun requestStorage(imageAdapter: UserReviewProductImageAdapter) {
        recyclerViewOrNull?.apply {
            context?.takeIf { ActivityUtils.isValidContext(it) }?.let { context ->
                // 请求权限
                XXPermissions.with(context)
                    .permission("android.permission.READ_EXTERNAL_STORAGE")
                    .request(object : OnPermissionCallback {
                        override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                            LogUtils.e("UserConsult onGranted")
                            showFileSelector(imageAdapter)
                        }

                        override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                            LogUtils.e("UserConsult onDenied")
                            // When the denial is marked as permanent, the permission settings
                            // screen is opened, and its result comes back through the callback
                            // registered on attach.
                            if (never) {
                                XXPermissions.startPermissionActivity(context, permissions)
                            }
                        }
                    })
            }
        }
    }

    /**
     * Opens the EasyPhotos album for the Activity hosting the list, doing nothing if that context
     * is not a valid Activity. The selectable count is the remaining room: with 2 photos already
     * in the row, up to 3 more can be picked.
     */
    private fun showFileSelector(adapter: UserReviewProductImageAdapter) {
        val activity = (recyclerViewOrNull?.context as? Activity)?.takeIf { ActivityUtils.isValidContext(it) }
        activity?.apply {
            EasyPhotos.createAlbum(
                activity,
                true,
                false,
                AlbumImageEngine.getInstance()
            )
                .setPictureCount(0)
                // Only the slots left below the upload limit can be selected
                .setCount(UserReviewProductImageAdapter.UPLOAD_MAX_COUNT - adapter.data.size)
                .setGif(false)
                .setCrop(false)
                .start(object : SelectCallback() {
                    override fun onCancel() {
                        LogUtils.d("showFileSelector onCancel")
                    }

                    // Each returned Photo is wrapped by its uri into a new image entry and
                    // appended after the row's existing photos; a null result appends an empty
                    // list.
                    override fun onResult(photos: ArrayList<Photo>?, isOriginal: Boolean) {
                        val selected = arrayListOf<ItemEvaluationImageInfo>()
                        photos?.forEach {
                            selected += ItemEvaluationImageInfo(it.uri)
                        }
                        adapter.addData(selected)
                    }
                })
        }
    }

    /**
     * Null until attachment; convert hands it to the image config for every product thumbnail.
     */
    private var imgTransformation: RoundedCornersTransformation? = null
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Corner radius is the common_view_corner8 dimension in pixels; the second argument is
        // passed as 0.
        imgTransformation = RoundedCornersTransformation(
            context.resources.getDimensionPixelSize(R.dimen.common_view_corner8),
            0,
        )

        recyclerView.context?.apply {
            // Permission state is read once here; later changes arrive only through the callback
            // below.
            isStorageGranted =
                XXPermissions.isGranted(this, "android.permission.READ_EXTERNAL_STORAGE")

            (this as? SimpleActivity)?.apply {
                // Registered only when the host is a SimpleActivity. On a result with request code
                // 1025 the permission is checked again, so coming back from settings with it
                // granted lets the next add-photo tap open the picker directly.
                registerActivityResult(object : IActivityResult {
                    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                        if (requestCode == 1025) {
                            if (XXPermissions.isGranted(
                                    recyclerView.context,
                                    "android.permission.READ_EXTERNAL_STORAGE"
                                )
                            ) {
                                isStorageGranted = true
                            } else {
                                LogUtils.e("onActivityResult UserConsult没存储权限")
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * Listeners are attached once per view holder rather than in convert, so recycling does not
     * stack watchers. Each looks up its item at event time from the holder's current position,
     * minus headerLayoutCount, since bindingAdapterPosition counts headers.
     */
    override fun onItemViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        super.onItemViewHolderCreated(viewHolder, viewType)
        /** 备注*/
        viewHolder.getViewOrNull<EditText>(R.id.comment_product_info)
            ?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) = Unit
                override fun afterTextChanged(s: Editable?) {
                    val position = viewHolder.bindingAdapterPosition
                    // NO_POSITION means the holder is not bound to an item (for example
                    // mid-removal), so the change is dropped.
                    if (position != RecyclerView.NO_POSITION) {
                        val item = getItemOrNull(position - headerLayoutCount)
                        // A null Editable stores an empty string.
                        item?.content = s?.toString().orEmpty()
                    }
                }

            })

        /** 评分控制*/
        viewHolder.getViewOrNull<RatingBar>(R.id.rb_product_info)?.apply {
            setOnRatingChangeListener {
                val position = viewHolder.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    val item = getItemOrNull(position - headerLayoutCount)
                    // The rating is truncated to an Int, so 3.5 stars would store 3.
                    item?.rating = it.toInt()
                }
            }
        }
    }

    override fun convert(helper: BaseViewHolder, data: ItemEvaluation) {
        // Both branches set both views, so a holder recycled from an expanded row does not keep
        // its expanded look.
        if (data.is_expand) {
            helper.getView<View>(R.id.add_rating_product_info).visibility = View.GONE
            helper.getView<Group>(R.id.group_product_info).visibility = View.VISIBLE
        } else {
            helper.getView<View>(R.id.add_rating_product_info).visibility = View.VISIBLE
            helper.getView<Group>(R.id.group_product_info).visibility = View.GONE
        }
        helper.setText(R.id.title_product_info, data.title.toString())
        ImageLoaderManager.getInstance().getImageLoader().loadImage(
            context, GlideImageConfig.builder()
                .url(data.primary_image)
                .imageView(helper.getView(R.id.img_product_info))
                .transformation(imgTransformation)
                .build()
        )
        helper.getView<RatingBar>(R.id.rb_product_info).setStar(data.rating)
        // Setting the text fires the watcher added in onItemViewHolderCreated, which stores the
        // same text back into the item at this holder's position.
        helper.getView<EditText>(R.id.comment_product_info).setText(data.content)

        /** 上传图片id-local*/
        val imagesRecyclerView = helper.getView<RecyclerView>(R.id.images_product_info)
        // The nested adapter is created once per holder and kept across rebinds; only its list is
        // replaced below.
        if (imagesRecyclerView.adapter == null) {
            imagesRecyclerView.adapter = UserReviewProductImageAdapter()
        }
        val reviews = imagesRecyclerView.adapter as? UserReviewProductImageAdapter
        reviews?.apply {
            // 按位置复用监听器
            cacheItemChildClickListenerIfNecessary(helper = helper, adapter = this)
            // Replaces the grid's list with this item's images, so a recycled holder does not show
            // the previous row's photos.
            setNewInstance(data.images)
        }
    }

    /**
     * Keyed by the outer holder's bindingAdapterPosition at bind time. The listener acts on the
     * adapter passed to it (imgAdapter) rather than a captured one, so a reused listener still
     * works on the grid that raised the click; clicks are throttled to 300 ms.
     */
    private fun cacheItemChildClickListenerIfNecessary(helper: BaseViewHolder, adapter: UserReviewProductImageAdapter) {
        val itemChildClickListener = imageItemChildClickListeners[helper.bindingAdapterPosition]
        if (null != itemChildClickListener) {
            adapter.setOnItemChildClickListener(itemChildClickListener)
        } else {
            val listener = OnItemChildClickListener { imgAdapter, view, position ->
                when (view.id) {
                    // A thumbnail tap opens a full-screen XPopup viewer over all of the row's
                    // photo URIs, starting at the tapped index. The page-change callback points
                    // the popup at the matching thumbnail so closing animates back to it; if that
                    // thumbnail is not laid out, the source view is left unchanged.
                    R.id.display_img_review -> {
                        val imgView = view as? ImageView ?: return@OnItemChildClickListener
                        val activity = recyclerViewOrNull?.context?.takeIf { ActivityUtils.isValidContext(it) }
                            ?: return@OnItemChildClickListener
                        val imgUris = (imgAdapter as? UserReviewProductImageAdapter)?.imageUris ?: return@OnItemChildClickListener
                        XPopup.Builder(activity)
                            .isDestroyOnDismiss(true)
                            .asImageViewer(
                                imgView,
                                position,
                                imgUris,
                                false,
                                false,
                                -1,
                                -1,
                                -1,
                                false,
                                Color.rgb(32, 36, 46),
                                { popupView, anewPosition ->
                                    val sourceView =
                                        (imgAdapter as? UserReviewProductImageAdapter)?.getViewByPosition(
                                            anewPosition + imgAdapter.headerLayoutCount,
                                            R.id.display_img_review
                                        ) as? ImageView
                                    sourceView?.let {
                                        popupView.updateSrcView(it)
                                    }
                                },
                                SmartGlideImageLoader(true, 0),
                                null
                            )
                            .show()
                    }
                    // Removes the photo at the tapped index from the grid, which frees one slot
                    // below UPLOAD_MAX_COUNT for the next add-photo tap.
                    R.id.remove_img_review -> {
                        (imgAdapter as? UserReviewProductImageAdapter)?.removeAt(position)
                    }
                }
            }.throttle(300L)
            // Stored before being set so the next bind at this position takes the cached branch
            // above.
            imageItemChildClickListeners[helper.bindingAdapterPosition] = listener
            adapter.setOnItemChildClickListener(listener)
        }
    }
}
