/*
 * A RecyclerView adapter for the images attached to a consultation. Each item is a Uri: one with a
 * blank string form stands for the upload tile, and any other Uri is loaded as a picture. The init
 * block registers one layout per type and the click ids for show, upload and remove, and in normal
 * mode it puts the upload placeholder into the list. convert then sizes and fills each row.
 */
package lib.component.user.page.faq.adapter

import android.net.Uri
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import lib.base.business.base.AlbumImageEngine
import lib.base.common.utils.dp
import lib.component.user.R

/**
 * 意见与建议adapter
 */
class UserConsultImageAdapter(
    private val isSmallType: Boolean = false // 是否小布局模式
) : BaseDelegateMultiAdapter<Uri, BaseViewHolder>(null) {

    companion object {
        private const val TYPE_UPLOAD = 0
        private const val TYPE_SHOW = 1

        //占位图 标明是上传图片的type
        val ITEM_UPLOAD: Uri = Uri.EMPTY
        const val UPLOAD_MAX_COUNT = 8
    }

    /**
     * Pixel width produced by the dp() extension; it is applied to each row's container only in
     * small mode.
     */
    private val smallWidth = 50f.dp()

    init {
        val multiTypeDelegate = object : BaseMultiTypeDelegate<Uri>() {
            override fun getItemType(data: List<Uri>, position: Int): Int {
                // The type comes from the data, so putting ITEM_UPLOAD at any position makes that
                // slot the upload tile.
                return if (data[position].toString().isNotBlank()) TYPE_SHOW else TYPE_UPLOAD
            }
        }
        multiTypeDelegate.addItemType(TYPE_UPLOAD, R.layout.user_item_consult_upload_image)
        multiTypeDelegate.addItemType(TYPE_SHOW, R.layout.user_item_consult_image)
        setMultiTypeDelegate(multiTypeDelegate)
        addChildClickViewIds(
            R.id.display_img_consult,
            R.id.upload_img_consult,
            R.id.remove_img_consult
        )
        // Small mode starts with an empty list, so no upload tile appears unless a caller adds
        // one.
        if (!isSmallType) {
            addData(mutableListOf(ITEM_UPLOAD))
        }
    }

    override fun convert(holder: BaseViewHolder, item: Uri) {
        if (isSmallType) {
            holder.getViewOrNull<ConstraintLayout>(R.id.layout_img_consult)?.let {
                val params = it.layoutParams as ViewGroup.MarginLayoutParams
                params.width = smallWidth
                params.setMargins(0, 0, 0, 0)
                it.layoutParams = params
            }
        }
        // Upload tiles keep their layout as it is; only picture rows load their Uri into the
        // display view.
        if (holder.itemViewType != TYPE_UPLOAD) {
            holder.getViewOrNull<ImageView>(R.id.display_img_consult)?.let {
                AlbumImageEngine.instance.loadPhoto(context, item, it)
            }
        }
    }
}
