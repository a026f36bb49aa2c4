/*
 * Renders SKU attribute sections, each a header row followed by one cell per option, and keeps a
 * map from attribute header to the selected value name. Clicking a value toggles it in that map,
 * reports the map to the listener and rebinds every row. Every row is rebound because each cell's
 * enabled state depends on the other selections. convert disables a value when, for some other
 * selected spec, none of its attrs entries pairs that spec's value with this value. A color with
 * an image in skuColorImages shows the image instead of text. convertHeader shows the chosen value
 * beside each title, a size-guide label for SIZE headers when sizeTableUrl is set, and, for
 * sections with a blank header, the size table of the first selected size.
 */
package lib.base.business.base.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import lib.base.business.R
import lib.base.business.entity.CMSkuSectionEntity
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.common.datasource.entity.news.item.ImageOrderInfo
import lib.common.datasource.entity.news.item.SizeTableInfoItem

class CMSkuAttrsAdapter : BaseSectionQuickAdapter<CMSkuSectionEntity, BaseViewHolder>(R.layout.goods_item_sku_attr_header, R.layout.goods_item_sku_attr_value), OnItemClickListener {

    private var listener: onSpecSelectChangeListener? = null

    /**
     * Header to selected value name, in insertion order; at most one value per header.
     */
    private val selectSpecValue = linkedMapOf<String, String>()

    private var skuColorImages: Map<String, ImageOrderInfo>? = null

    private var sizeTableUrl: String? = null

    init {
        setOnItemClickListener(this)
    }

    fun setSkuColorImages(skuColorImages: Map<String, ImageOrderInfo>? = null) {
        this.skuColorImages = skuColorImages
    }

    fun getSizeTableUrl(): String? = sizeTableUrl

    fun setSizeTableUrl(sizeTableUrl: String? = null) {
        this.sizeTableUrl = sizeTableUrl
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        (adapter.data[position] as CMSkuSectionEntity).apply {
            // Rows whose data is null do nothing on click.
            data?.also { t ->
                if (t.name == selectSpecValue[header]) {
                    selectSpecValue.remove(header)
                } else {
                    selectSpecValue.put(header, t.name)
                }
                listener?.onChange(selectSpecValue)
                // A full rebind is needed because the enabled state of cells in other sections
                // depends on this selection.
                notifyDataSetChanged()
            }
        }
    }

    fun setListener(listener: onSpecSelectChangeListener) {
        this.listener = listener
    }

    fun setSelectValue(select: Map<String, String>, forceRefresh: Boolean) {
        // An empty map is ignored unless forceRefresh is true, so clearing every selection needs
        // forceRefresh.
        if (forceRefresh || !select.isEmpty()) {
            selectSpecValue.clear()
            selectSpecValue.putAll(select)
            notifyDataSetChanged()
        }
    }

    /**
     * Exposes the internal map itself, so later clicks show through it.
     */
    val selectValue: Map<String, String>
        get() = selectSpecValue

    override fun convert(helper: BaseViewHolder, item: CMSkuSectionEntity) {
        val layout = helper.getView<View>(R.id.layout_goods_select_value)
        val tv = helper.getView<TextView>(R.id.tv_goods_select_value)
        // Views start hidden and fully opaque because view holders are reused between values.
        tv.visibility = View.GONE
        val layoutImg = helper.getView<View>(R.id.img_wrap_goods_select_value)
        layoutImg.alpha = 1f
        layoutImg.visibility = View.GONE
        val img = helper.getView<ImageView>(R.id.img_goods_select_value)
        item.data?.also { t ->
            t.selected = selectSpecValue[item.header] == t.name
            if (t.selected) {
                layout.setBackgroundResource(R.drawable.bg_hot_stroke_theme_corner8)
                tv.setTextColor(ContextCompat.getColor(context, R.color.cm_theme))
            } else {
                layout.setBackgroundResource(R.drawable.shape_stroke_e6_corner8)
                tv.setTextColor(ContextCompat.getColor(context, R.color.cm_s1_8b))
            }
            if (selectSpecValue.isNotEmpty()) {
                // The value stays enabled only if an attr combination matches every other selected spec
                entries@ for (entry in selectSpecValue.entries) {
                    // Example: with {Color=Red, Size=M}, the cell Size=L checks the Color entry
                    // and stays enabled only if some attr has Color=Red and Size=L; the Size entry
                    // is skipped because its key is this cell's own header. Each other spec is
                    // checked separately, and enabled is reset for each entry.
                    t.enabled = true
                    if (entry.key != item.header) {
                        for (attr in t.attrs) {
                            // Blank or missing attribute values count as no match.
                            val selected = attr[entry.key]?.asString?.takeIf { s -> s.isNotBlank() }
                            if (selected != null && entry.value == selected
                                    && attr[item.header]?.asString?.let { v -> t.name == v } == true) {
                                continue@entries
                            }
                        }
                        t.enabled = false
                        break
                    }
                }
            } else {
                t.enabled = true
            }
            layout.isEnabled = t.enabled
            // The disabled background replaces the selected or normal one set above.
            if (!t.enabled) {
                layout.setBackgroundResource(R.drawable.shape_background_e6_corner8)
                layoutImg.alpha = 0.1f
            }
            // When an image exists the text stays hidden; the return leaves convert, skipping the
            // text below.
            skuColorImages?.get(t.name)?.also {
                ImageLoaderManager.getInstance().imageLoader.loadImage(context, GlideImageConfig.builder()
                        .url(it.img_url)
                        .imageView(img)
                        .build())
                layoutImg.visibility = View.VISIBLE
                return
            }
            tv.visibility = View.VISIBLE
            tv.text = t.name
        }
    }

    override fun convertHeader(helper: BaseViewHolder, item: CMSkuSectionEntity) {
        val tvTile = helper.getView<TextView>(R.id.tv_goods_select_spec_title)
        val tvValue = helper.getView<TextView>(R.id.tv_goods_select_spec_value)
        val layout = helper.getView<ViewGroup>(R.id.layout_goods_select_spec_info)
        val header = helper.getView<TextView>(R.id.btn_goods_select_spec_header)
        layout.visibility = View.GONE
        header.visibility = View.GONE
        // A blank header marks a size-table section rather than an attribute title.
        if (item.header.isNotBlank()) {
            tvTile.text = "${item.header}:"
            tvTile.visibility = View.VISIBLE
            tvValue.visibility = View.VISIBLE
            tvValue.text = " ${selectSpecValue[item.header] ?: ""}"
            // The size-guide label appears only for SIZE headers when sizeTableUrl is non-blank.
            if (!sizeTableUrl.isNullOrBlank() && ("SIZE" == item.headerType && !sizeTableUrl.isNullOrBlank())) {
                header.visibility = View.VISIBLE
                header.text = context.getString(R.string.dp_sizeguide_title)
            }
        } else {
            if (!item.sizeTableInfos.isNullOrEmpty()) {
                tvTile.visibility = View.GONE
                tvValue.visibility = View.GONE
                // With nothing selected, the table layout stays hidden from the reset above.
                if (selectSpecValue.isNotEmpty()) {
                    // Show the size table of the first size that is currently selected
                    item.sizeTableInfos.forEach { sizeTableInfo ->
                        if (selectSpecValue.containsValue(sizeTableInfo.origin)) {
                            // Old rows are cleared because the holder may have shown another table
                            // before.
                            layout.removeAllViews()
                            layout.visibility = View.VISIBLE

                            // Heading row of the table: the type and origin, in the theme color.
                            val layoutView = LayoutInflater.from(context).inflate(R.layout.view_size_table_info_item, null)
                            layoutView.findViewById<TextView>(R.id.title_table_info).apply {
                                text = sizeTableInfo.type
                                setTextColor(ContextCompat.getColor(context, R.color.cm_theme))
                            }

                            layoutView.findViewById<TextView>(R.id.value_table_info).apply {
                                text = sizeTableInfo.origin
                                setTextColor(ContextCompat.getColor(context, R.color.cm_theme))
                            }

                            layout.addView(layoutView)

                            // Each item is cast to SizeTableInfoItem, and the cast fails for any
                            // other type.
                            sizeTableInfo.size_table_info_items?.forEach {
                                val sizeTableInfoItem = it as SizeTableInfoItem
                                val v = LayoutInflater.from(context).inflate(R.layout.view_size_table_info_item, null)
                                v.findViewById<TextView>(R.id.title_table_info).apply {
                                    text = sizeTableInfoItem.title
                                }
                                v.findViewById<TextView>(R.id.value_table_info).apply {
                                    text = sizeTableInfoItem.value
                                }
                                layout.addView(v)
                            }
                            // Stops at the first table whose origin is a selected value.
                            return
                        }
                    }
                    // No selected value matched any table's origin.
                    layout.visibility = View.GONE
                }
            }
        }
    }

}
