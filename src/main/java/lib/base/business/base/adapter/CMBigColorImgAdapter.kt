/*
 * Shows one large image per color value in a horizontal list and keeps a one-entry map, from the
 * color attribute name to the visible color, in step with the visible item. When a scroll reaches
 * idle or settling, or a SkuGalleryEvent arrives on the bus, changeSelected records the index and
 * hands the map to the listener. Tapping an item opens the gallery route with the tapped color,
 * the color list and a color-to-URL map. Call init and setSkuColorImages before items bind,
 * because convert reads primaryImg and skuColorImages, and a blank item shows primaryImg.
 */
package lib.base.business.base.adapter

import android.app.Activity
import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import lib.base.business.R
import lib.base.business.bus.SkuGalleryEvent
import lib.base.common.base.SimpleActivity
import lib.base.common.bus.RxBus
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SchedulerUtils
import lib.commom.router.RouterUtils
import lib.common.datasource.entity.news.item.ImageOrderInfo

class CMBigColorImgAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.goods_item_big_color_img) {

    /**
     * Key written into selectedColorAttr; init replaces this default.
     */
    private var colorAttrName = "COLOR"
    private var primaryImg: String = ""
    private var curIndex = 0
    private val selectedColorAttr = linkedMapOf<String, String>()
    private var listener: OnColorImgChangeListener? = null
    private var skuColorImages: Map<String, ImageOrderInfo>? = null

    init {
        setOnItemClickListener { adapter, view, position ->
            (context as? Activity)?.also { activity ->
                RouterUtils.instance.build("/sku/gallery")
                        .withString("intent_sku_attr_selected_color", data[position])
                        .withStringArrayList("intent_attr_colors", data.run {
                            // Copies data so the adapter's list is untouched; ArrayList.remove
                            // drops only the first blank entry.
                            ArrayList(this).apply {
                                remove("")
                            }
                        })
                        .apply {
                            skuColorImages?.also {
                                // Null image URLs are stored as "", and any entry keyed by the
                                // blank color is dropped.
                                withSerializable("intent_sku_color_images", HashMap<String, String>().apply {
                                    it.forEach { entry ->
                                        put(entry.key, entry.value.img_url ?: "")
                                    }
                                    remove("")
                                })
                            }
                        }
                        .withOptionsCompat(ActivityOptionsCompat.makeSceneTransitionAnimation(activity, recyclerView, "sku_gallery"))
                        .navigation(activity, REQUEST_SKU_SELECTED_COLOR_VALUE)
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Dragging is ignored, so selection follows where the list comes to rest; the
                // layout manager must be a LinearLayoutManager or the cast fails.
                if (newState != RecyclerView.SCROLL_STATE_IDLE && newState != RecyclerView.SCROLL_STATE_SETTLING)
                    return
                val i = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                // -1 means nothing is visible, for example an empty list.
                if (i == -1)
                    return
                changeSelected(i)
            }
        })
        (context as? SimpleActivity)?.addSubscribe(RxBus.getDefault().toFlowable(SkuGalleryEvent::class.java)
                .compose(SchedulerUtils.applySchedulers())
                .subscribe {
                    // Blank values and colors absent from data are ignored; the subscription is
                    // only registered when the context is a SimpleActivity.
                    it.selectColorValue.takeIf { s -> s.isNotBlank() }?.also { s ->
                        data.indexOf(s).takeIf { it != -1 }?.also { i ->
                            recyclerView.scrollToPosition(i)
                            changeSelected(i)
                        }
                    }
                })
    }

    private fun changeSelected(index: Int) {
        curIndex = index
        // A blank item removes the key, so the listener gets an empty map; with data ["", "Red"],
        // index 1 gives {COLOR=Red} and index 0 gives {}.
        data[curIndex].takeIf { it.isNotBlank() }?.also { selectedColorAttr[colorAttrName] = it } ?: selectedColorAttr.remove(colorAttrName)
        // The same map instance is passed on every call.
        listener?.onSelectedChange(selectedColorAttr)
    }

    fun index() = curIndex

    fun init(primaryImg: String?, colorAttrName: String) {
        this.primaryImg = primaryImg ?: ""
        this.colorAttrName = colorAttrName
    }

    /**
     * Only starts a smooth scroll; curIndex changes later, when the scroll listener calls
     * changeSelected.
     */
    fun pre() {
        (curIndex - 1).takeIf { it > -1 }?.also {
            LogUtils.d("pre index: $it")
            recyclerView.smoothScrollToPosition(it)
        }
    }

    fun next() {
        (curIndex + 1).takeIf { it < data.size }?.also {
            recyclerView.smoothScrollToPosition(it)
        }
    }

    fun setListener(listener: OnColorImgChangeListener) {
        this.listener = listener
    }

    fun setSkuColorImages(skuColorImages: Map<String, ImageOrderInfo>? = null) {
        this.skuColorImages = skuColorImages
    }

    fun updateDisplayImg(selectedAttr: Map<String, String>) {
        // A missing color looks up the blank item; unlike changeSelected, this neither updates
        // selectedColorAttr nor notifies the listener.
        curIndex = getItemPosition(selectedAttr[colorAttrName] ?: "")
        recyclerView.scrollToPosition(curIndex)
    }

    companion object {
        /**
         * Request code passed to navigation so the activity can recognise the gallery's result.
         */
        const val REQUEST_SKU_SELECTED_COLOR_VALUE = 369
    }

    interface OnColorImgChangeListener {

        fun onSelectedChange(selectedColor: Map<String, String>)

    }

    override fun convert(helper: BaseViewHolder, item: String) {
        ImageLoaderManager.getInstance().imageLoader.loadImage(context, GlideImageConfig.builder()
                .url(if (item.isBlank()) primaryImg else skuColorImages?.get(item)?.img_url)
                .big()
                .imageView(helper.getView(R.id.img_sku_color))
                .build())
    }


}
