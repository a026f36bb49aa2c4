/*
 * Shows a bottom sheet where the user picks attribute values and a quantity for one item and then
 * confirms adding it to the cart. setGoodsDetail works out the default price text, groups the
 * SKUs' attributes into sections through categoryAttrByNameValue, and binds the spec list and the
 * color image pager. Every selection change then goes through updateGoodsSelectView, which
 * resolves the chosen values to a SKU and refreshes the price, the delivery estimate and the
 * image. The view fields are looked up in onCreate, so calls made before that reach null views and
 * change nothing on screen. The resolved curSku and curQuantity go to the listener on confirm, and
 * curSkuPrimaryImg goes to it on dismiss.
 */
package lib.base.business.base.dialog

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.gson.JsonObject
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.bumptech.glide.load.MultiTransformation
import java.util.Calendar
import lib.base.business.R
import lib.base.business.base.adapter.CMBigColorImgAdapter
import lib.base.business.base.adapter.CMSkuAttrsAdapter
import lib.base.business.base.adapter.onSpecSelectChangeListener
import lib.base.business.base.constant.TimeConstant
import lib.base.business.base.widget.DeliverAddressView
import lib.base.business.base.widget.ShoppingCartCounterView
import lib.base.business.bus.UpdateDeliverEvent
import lib.base.business.entity.CMSkuSectionEntity
import lib.base.business.entity.CMSkuWrap
import lib.base.business.http.CMHttpManager
import lib.base.business.utils.LogEventUtils
import lib.base.business.utils.TimeUtils
import lib.base.business.utils.getCurrencySymbol
import lib.base.business.utils.language.AddressUtil
import lib.base.business.utils.language.LocalManageUtil
import lib.base.business.utils.language.RegionManageUtil
import lib.base.business.utils.str
import lib.base.common.base.SimpleActivity
import lib.base.common.base.widget.HtmlBuilder
import lib.base.common.bus.RxBus
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.imageloader.glide.transformations.RoundedCornersTransformation
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.LogUtils
import lib.base.common.utils.ScreenUtils
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.setSingleClickListener
import lib.base.common.utils.ToastUtil
import lib.commom.router.RouterUtils
import lib.commom.router.service.GoodsInfoService
import lib.common.datasource.entity.DataTransUtils
import lib.common.datasource.entity.news.item.Attribute
import lib.common.datasource.entity.news.item.CMItemDetail
import lib.common.datasource.entity.news.item.EstimatedTime
import lib.common.datasource.entity.news.item.SizeTableInfo
import lib.common.datasource.entity.news.item.Sku
import org.json.JSONObject
import com.bumptech.glide.load.resource.bitmap.CenterCrop

class AddToCartDialogContent(private val mContext: Context, private val listener: OnAddToCartDialogContentListener) : BottomPopupView(mContext) {
    private var scroller: NestedScrollView? = null
    private var tvSpecSelect: TextView? = null
    private var tvSelectPrice: TextView? = null
    private var tvDeletePrice: TextView? = null
    private var promotionLogo: View? = null
    private var tvSelectNum: TextView? = null
    private var cartCounter: ShoppingCartCounterView? = null
    private var rcvSpecColorImgs: RecyclerView? = null
    private var leftColorAttr: ImageView? = null
    private var rightColorAttr: ImageView? = null
    private var imgSpecPrimary: ImageView? = null
    private var mSkuAttrsAdapter: CMSkuAttrsAdapter? = null
    private var mBigColorImgAdapter: CMBigColorImgAdapter? = null
    /**
     * A linked set, so attribute names keep the order in which they were first seen across SKUs;
     * it is rebuilt by categoryAttrByNameValue and drives the order of the selection summary.
     */
    private var skuAttributeNames: MutableSet<String> = linkedSetOf()
    /**
     * Non-null only when the current selection resolves to exactly one SKU; the confirm button
     * needs it before it calls onConfirm.
     */
    private var curSku: Sku? = null
    /**
     * Primary image key of the last matched SKU group, or empty when nothing matched; it is passed
     * to listener.onDismiss.
     */
    private var curSkuPrimaryImg: String = ""
    private var curItemDetail: CMItemDetail? = null
    /**
     * Fallback price texts from setGoodsDetail, put back whenever the selection does not resolve
     * to a single SKU.
     */
    private var tvDefaultPrice: String = ""
    private var tvDefaultDeletePrice: String = ""
    /**
     * Starts at 1 and follows the counter view's callback or the quantity passed to update.
     */
    private var curQuantity: Int = 1
    private var deliverEstimatedTime: TextView? = null

    /**
     * Kept so the delivery-address event can redraw the estimate, because the label wording
     * depends on whether an address is set.
     */
    private var curEstimatedTime: EstimatedTime? = null

    private var defaultTvPadding: Int = ScreenUtils.dp2px(mContext, 2f)
    private var defaultImgCorner: Int = mContext.resources.getDimensionPixelSize(R.dimen.common_view_corner8)

    /**
     * Finds the views and wires the counter, the close button, the image arrows and both lists; it
     * must run before setGoodsDetail or update fill anything in.
     */
    public override fun onCreate() {
        super.onCreate()

        scroller = findViewById(R.id.scroller_goods_spec)
        tvSpecSelect = findViewById(R.id.tv_goods_select_spec_value)
        tvSelectPrice = findViewById(R.id.tv_goods_select_price)
        tvDeletePrice = findViewById(R.id.tv_goods_delete_price)
        // The strike-through flag is set once here, so any text later put in this view shows as a
        // crossed-out original price.
        tvDeletePrice?.let { it.paintFlags = it.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG }
        promotionLogo = findViewById(R.id.logo_goods_promotion)
        (findViewById<View>(R.id.deliver_goods_spec) as DeliverAddressView).initView()
        deliverEstimatedTime = findViewById(R.id.tv_sku_estimated_time)
        tvSelectNum = findViewById(R.id.tv_goods_select_num)
        imgSpecPrimary = findViewById(R.id.img_goods_spec_primary)
        cartCounter = findViewById(R.id.couter_goods_select_spec)
        cartCounter?.setUpdateGoodsNumberListener(object : ShoppingCartCounterView.UpdateGoodsNumberListener {
            override fun updateGoodsNumber(number: Int) {
                curQuantity = number
                tvSelectNum?.text = " x $number"
            }
        })
        // Closes the sheet and then tells the listener; the dismiss path also calls
        // listener.onDismiss separately.
        findViewById<ImageView>(R.id.btn_goods_select_spec_close).setSingleClickListener {
            dismiss()
            listener.onClose()
        }
        rcvSpecColorImgs = findViewById<RecyclerView>(R.id.color_imgs_goods_spec).also {
            // Snapping makes the horizontal color image list settle on one image per swipe.
            PagerSnapHelper().attachToRecyclerView(it)
            it?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        }
        leftColorAttr = findViewById(R.id.left_goods_spec_primary)
        leftColorAttr?.setOnClickListener {
            mBigColorImgAdapter?.pre()
        }
        rightColorAttr = findViewById(R.id.right_goods_spec_primary)
        rightColorAttr?.setOnClickListener {
            mBigColorImgAdapter?.next()
        }
        val rcvSpecs = findViewById<RecyclerView>(R.id.rcv_goods_select_spec).also {
            // Wrapping flexbox lets the value chips of a section flow onto several lines.
            it.layoutManager = FlexboxLayoutManager(context).apply {
                flexWrap = FlexWrap.WRAP
            }
        }
        mSkuAttrsAdapter = CMSkuAttrsAdapter().apply {
            // Registers the section header button as a child click target; the click handler set
            // in setGoodsDetail uses it to open the size guide.
            addChildClickViewIds(R.id.btn_goods_select_spec_header)
        }
        rcvSpecs.adapter = mSkuAttrsAdapter
        (context as? SimpleActivity)?.let { activity ->
            RxBus.getDefault().toFlowable(UpdateDeliverEvent::class.java)?.compose(SchedulerUtils.applySchedulers())?.subscribe { updateSkuEstimatedTime(curEstimatedTime) }?.let {
                activity.addSubscribe(it)
            }
        }
    }

    public override fun onDismiss() {
        // Reports the last resolved image before the base class finishes dismissing.
        listener.onDismiss(curSkuPrimaryImg)
        super.onDismiss()
    }

    public override fun onShow() {
        super.onShow()
    }

    public override fun getImplLayoutId(): Int {
        return R.layout.goods_dialog_add_to_cart_v1
    }

    public override fun getMaxHeight(): Int {
        // Caps the sheet at 90% of the app height, for example 1800 px when the app is 2000 px
        // tall.
        return (XPopupUtils.getAppHeight(context) * 0.9f).toInt()
    }

    /**
     * Sends the size guide click event with the product id and the opened URL.
     */
    fun log_cm_click_size_guide(itemId: String, url: String) {
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "cm_click_size_guide")
            put("app_event", "cm_click_size_guide")
            put("product_id", itemId)
            put("url", url)
        })
    }

    /**
     * Builds name → value → list of the full attribute objects of the SKUs having that value. For
     * example, SKUs {Color:Red,Size:M} and {Color:Red,Size:L} give Color→{Red→[both]} and
     * Size→{M→[first], L→[second]}. It also resets skuAttributeNames and writes a placeholder
     * summary listing every name; null input returns an empty map and touches neither.
     */
    fun categoryAttrByNameValue(skus: List<Sku>?): MutableMap<String, MutableMap<String, MutableList<JsonObject>>> {
        val result: MutableMap<String, MutableMap<String, MutableList<JsonObject>>> = mutableMapOf()
        if (skus == null) return result

        val preDes = HtmlBuilder()
        preDes.font(ContextCompat.getColor(mContext, R.color.cm_p3_4c), mContext.getString(R.string.have_select_desc_title_dp))
        preDes.append(" ")
        skuAttributeNames.clear()
        skus.forEach { sku ->
            sku.attributes?.let { attributes: JsonObject ->
                attributes.entrySet().forEach { entry ->
                    val value = entry.value?.takeIf { it.isJsonPrimitive }?.asString?.takeIf { it.isNotBlank() }
                    value?.let {
                        skuAttributeNames.add(entry.key)

                        // Creates the inner map or list on first sight; a value seen again gets
                        // the SKU's attributes appended to its existing list.
                        result[entry.key]?.let { valueMap ->
                            valueMap[value]?.add(attributes) ?: let {
                                valueMap[value] = mutableListOf(attributes)
                            }
                        } ?: let {
                            result[entry.key] = mutableMapOf<String, MutableList<JsonObject>>().apply {
                                put(value, mutableListOf(attributes))
                            }
                        }
                    } ?: let {
                        LogUtils.log("sku[${sku.sku_id}],attr value is null")
                    }
                }
            }
        }
        skuAttributeNames.forEach {
            preDes.append("\"$it\"")
            preDes.append(" ")
        }
        tvSpecSelect?.text = preDes.build()
        return result
    }

    /**
     * Hides the left arrow on the first image and the right arrow on the last, so a single image
     * hides both; with no color adapter, both are hidden.
     */
    private fun updateColorImgsControlUI() {
        mBigColorImgAdapter?.let {
            if (it.index() == 0) {
                leftColorAttr?.visibility = View.INVISIBLE
            } else {
                leftColorAttr?.visibility = View.VISIBLE
            }

            if (it.index() == it.itemCount - 1) {
                rightColorAttr?.visibility = View.INVISIBLE
            } else {
                rightColorAttr?.visibility = View.VISIBLE
            }
        } ?: let {
            leftColorAttr?.visibility = View.INVISIBLE
            rightColorAttr?.visibility = View.INVISIBLE
        }
    }

    /**
     * Stores the estimate, then shows a date range from today plus min_day to today plus max_day
     * in the region time zone and language locale. For example, min 3 and max 7 on the 10th give
     * "13th - 17th" in the local format. If either bound is missing or not positive, the text is
     * cleared.
     */
    private fun updateSkuEstimatedTime(logistic: EstimatedTime?) {
        curEstimatedTime = logistic
        val min = curEstimatedTime?.min_day ?: 0
        val max = curEstimatedTime?.max_day ?: 0
        if (min > 0 && max > 0) {
            val now = Calendar.getInstance(RegionManageUtil.timeZoneSP, LocalManageUtil.languageSP.locale)
            now.timeInMillis = TimeUtils.nowMills
            now.add(Calendar.DAY_OF_MONTH, min)
            val fst = now.time

            // The calendar was moved by the first add, so it is reset to now; without this, max
            // would be counted from the min date.
            now.timeInMillis = TimeUtils.nowMills
            now.add(Calendar.DAY_OF_MONTH, max)
            val sed = now.time

            val fst_str = TimeUtils.date2String(fst, TimeConstant.localTimeFormat())
            val sed_str = TimeUtils.date2String(sed, TimeConstant.localTimeFormat())

            deliverEstimatedTime?.let {
                val builder = HtmlBuilder()
                // The "estimated" wording is used when no delivery address id is set, otherwise
                // the "fastest" wording.
                builder.font(ContextCompat.getColor(context, R.color.cm_s1_8b), if (AddressUtil.getDeliverAddress()?.id.isNullOrBlank()) context.getString(R.string.estimated_delivery) else context.getString(R.string.fatest_delivery))
                builder.append(" ")
                builder.open("b")
                builder.font(ContextCompat.getColor(context, R.color.cm_p2_1e), "$fst_str - $sed_str")
                builder.close("b")
                it.text = builder.build()
            }
        } else {
            deliverEstimatedTime?.let {
                it.text = ""
            }
        }
    }

    /**
     * Returns true only when an earlier detail existed and differs from this one, so the first
     * call returns false. An equal detail returns early and rebuilds nothing, so its listeners and
     * sections stay as they were.
     */
    fun setGoodsDetail(itemDetail: CMItemDetail): Boolean {
        var isChange = false
        curItemDetail?.let {
            if (it != itemDetail) {
                isChange = true
            }
        }
        if (curItemDetail == itemDetail) {
            return isChange
        }
        curItemDetail = itemDetail
        var spuDisplayPrice = itemDetail.spu?.display_info?.display_price
        // -1.0 marks "no SKU price seen yet"; with no SKUs, both stay -1.0 and the SPU display
        // price is used.
        var minPrice = -1.0
        var maxPrice = -1.0
        itemDetail.skus?.takeIf { it.isNotEmpty() }?.let { skus ->
            skus.forEach { sku ->
                DataTransUtils.toNormalPrice(sku.sku_display_info?.display_price?.v).also { price ->
                    if (minPrice == -1.0 || minPrice > price) {
                        minPrice = price
                    }

                    if (maxPrice == -1.0 || maxPrice < price) {
                        maxPrice = price
                    }
                }
            }
        }

        // Prices 10, 15 and 12 give min 10.0 and max 15.0, shown as the currency symbol followed
        // by "10.0 ~ 15.0"; when all SKU prices are equal, the SPU's own display price is shown.
        tvDefaultPrice = if (minPrice != maxPrice) {
            "${spuDisplayPrice?.c.getCurrencySymbol()}$minPrice ~ $maxPrice"
        } else {
            spuDisplayPrice.str()
        }

        // The original price becomes the strike-through default only when it exceeds the highest
        // SKU price. Otherwise tvDefaultDeletePrice is cleared.
        tvDefaultDeletePrice = if (DataTransUtils.toNormalPrice(itemDetail.spu?.display_info?.display_original_price?.v) > maxPrice) {
            itemDetail.spu?.display_info?.display_original_price.str()
        } else {
            ""
        }
        // Flash sales and other promotions get different price colors; the crossed-out price and
        // the promotion logo are visible only for promotional items.
        if (itemDetail.spu?.is_promotional == true) {
            if (itemDetail.spu?.promotion_type == "FlashSale") {
                tvSelectPrice?.setTextColor(ContextCompat.getColor(mContext, R.color.cm_price_flash_sale))
            } else {
                tvSelectPrice?.setTextColor(ContextCompat.getColor(mContext, R.color.cm_price))
            }
            tvDeletePrice?.visibility = View.VISIBLE
            promotionLogo?.visibility = View.VISIBLE
        } else {
            tvSelectPrice?.setTextColor(ContextCompat.getColor(mContext, R.color.cm_p2_1e))
            tvDeletePrice?.visibility = View.GONE
            promotionLogo?.visibility = View.GONE
        }

        tvSelectPrice?.text = tvDefaultPrice
        tvDeletePrice?.text = tvDefaultDeletePrice

        updateSkuEstimatedTime(itemDetail.spu_estimated_time)

        // Stock is shown only for 0..9999; other values leave the view as it was.
        itemDetail.spu?.stock_quantity?.toInt()?.let { stock_quantity ->
            if (stock_quantity in 0..9999) {
                findViewById<TextView>(R.id.tv_goods_quantity).let {
                    it.text = "${it.context.getString(R.string.stock_dp_only)} ${stock_quantity} ${it.context.getString(R.string.stock_dp_stock)}"
                    it.visibility = View.VISIBLE
                }
            }
        }

        // Called before the sections are built; this also resets the summary text and the
        // attribute name order.
        val selectAttrValues = categoryAttrByNameValue(itemDetail.skus)

        val data = arrayListOf<CMSkuSectionEntity>()
        val colorAttrs = mutableListOf<String>()
        var colorAttrName = ""
        // The last COLOR attribute is moved to the front, so the color section is listed first.
        val behindAttrs = itemDetail.attribute_list?.lastOrNull { it.type == "COLOR" }
        val attributeList = itemDetail.attribute_list?.toMutableList()
        behindAttrs?.let { behind ->
            rightColorAttr?.visibility = View.VISIBLE
            attributeList?.remove(behind)
            attributeList?.add(0, behind)
        }
        attributeList?.forEach { displayAttr: Attribute ->
            displayAttr.name?.let { sumAttrName ->
                data.add(CMSkuSectionEntity(sumAttrName, displayAttr.type))
                // the color attribute's image list starts with an empty entry
                if (displayAttr.type == "COLOR") {
                    colorAttrs.add("")
                    // colorAttrName takes the name of the COLOR attribute that was moved first;
                    // when it stays blank, the color pager is not used.
                    colorAttrName = sumAttrName
                }
                selectAttrValues[sumAttrName]?.let { attrValues ->
                    itemDetail.attributes_order?.takeIf { it.isNotEmpty() }?.firstOrNull {
                        displayAttr.name == it.attribute_name
                    }?.also { order ->
                        order.orderedValues?.let { orderedValues ->
                            orderedValues.intersect(attrValues.keys).union(attrValues.keys).forEach { orderValue ->
                                data.add(CMSkuSectionEntity(sumAttrName, CMSkuWrap(orderValue, false, false, attrValues[orderValue] ?: mutableListOf())))
                                if (displayAttr.type == "COLOR") {
                                    colorAttrs.add(orderValue)
                                }
                            }
                        }
                    } ?: kotlin.run {
                        attrValues.forEach { (t, u) ->
                            t.takeIf { it.isNotBlank() }?.let {
                                data.add(CMSkuSectionEntity(sumAttrName, CMSkuWrap(it, false, false, u)))
                                if (displayAttr.type == "COLOR") {
                                    colorAttrs.add(it)
                                }
                            }
                        }
                    }

                    // Adds one size table section with an empty name after this attribute's
                    // values, holding only the tables whose origin equals one of this attribute's
                    // values.
                    itemDetail.size_table_info?.let { sizeTableInfos ->
                        val showSizeTables = mutableListOf<SizeTableInfo>()
                        sizeTableInfos.forEach { sizeTableInfo ->
                            attrValues[sizeTableInfo.origin]?.let {
                                showSizeTables.add(sizeTableInfo)
                            }
                        }
                        if (showSizeTables.size > 0) {
                            data.add(CMSkuSectionEntity("", null, showSizeTables))
                        }
                    }
                }
            }
        }

        // Replaced for every new detail; the callback captures this itemDetail, so selection
        // changes are resolved against it.
        mSkuAttrsAdapter?.setListener(object : onSpecSelectChangeListener {
            override fun onChange(selectSpecValue: Map<String, String>) {
                updateGoodsSelectView(itemDetail)
                // 切换选择的时候 更新图片
                mBigColorImgAdapter?.updateDisplayImg(selectSpecValue)
                updateColorImgsControlUI()
            }
        })
        // A blank URL turns into null, so the size guide setup below is skipped.
        val sizeTableUrl = itemDetail.size_table_url?.takeIf { it.isNotBlank() }?.replace("www.shop.example", CMHttpManager.getInstance().webHost())
        sizeTableUrl?.let { url ->
            mSkuAttrsAdapter?.setSizeTableUrl(url)
            itemDetail.spu?.spu_id?.takeIf { it.isNotBlank() }?.let { spu_id ->
                mSkuAttrsAdapter?.setOnItemChildClickListener { adapter, view, position ->
                    log_cm_click_size_guide(spu_id, url)
                    RouterUtils.instance.build("/webview/wvjb/activity").withString("url", url).withString("webpage_title", "").navigation()
                }
            }
        }

        mSkuAttrsAdapter?.setSkuColorImages(itemDetail.sku_color_images)

        // Replaces all sections at once with the list built above.
        mSkuAttrsAdapter?.setNewInstance(data)

        // With no color attribute, the pager is unbound and a single primary image is shown; the
        // null adapter makes updateColorImgsControlUI hide both arrows.
        if (colorAttrName.isBlank()) {
            rcvSpecColorImgs?.adapter = null
            mBigColorImgAdapter = null
            rcvSpecColorImgs?.visibility = View.INVISIBLE
            imgSpecPrimary?.visibility = View.VISIBLE
        } else {
            rcvSpecColorImgs?.clearOnScrollListeners()
            mBigColorImgAdapter = CMBigColorImgAdapter().apply {
                setListener(object : CMBigColorImgAdapter.OnColorImgChangeListener {
                    override fun onSelectedChange(selectedColor: Map<String, String>) {
                        updateColorImgsControlUI()
                        // Passes the pager's color choice to the spec list; an empty choice is
                        // passed with the force flag set.
                        mSkuAttrsAdapter?.setSelectValue(selectedColor, selectedColor.isEmpty())
                        updateGoodsSelectView(itemDetail)
                    }
                })
            }
            rcvSpecColorImgs?.adapter = mBigColorImgAdapter
            // init runs before the image list is set, so the adapter already has the SPU image and
            // the color attribute name when it gets the data.
            mBigColorImgAdapter?.init(itemDetail.spu?.primary_image, colorAttrName)
            mBigColorImgAdapter?.setSkuColorImages(itemDetail.sku_color_images)
            mBigColorImgAdapter?.setNewInstance(colorAttrs)
            rcvSpecColorImgs?.visibility = View.VISIBLE
            imgSpecPrimary?.visibility = View.INVISIBLE
        }

        // Every attribute with a missing or blank selection is reported. When all are chosen but
        // curSku is null because no single SKU matched, only a log line is written.
        findViewById<TextView>(R.id.btn_goods_spec_sure).setSingleClickListener {
            val noSelects = linkedSetOf<String>()
            val selectMap = mSkuAttrsAdapter?.selectValue
            var errMsg = ""
            itemDetail.attribute_list?.let {
                it.iterator().forEach {
                    if (selectMap.isNullOrEmpty() || selectMap[it.name].isNullOrBlank()) {
                        noSelects.add(it.name ?: "")
                    }
                }
            }

            if (noSelects.isEmpty()) {
                curSku?.let {
                    listener.onConfirm(it, curQuantity)
                } ?: run {
                    LogUtils.log("GoodsSelectDialogContent onConfirm curSpec is null")
                }
            } else {
                noSelects.forEach {
                    errMsg += "\"${it}\" & "
                }
                // The substring cuts the trailing "& ", so missing Color and Size give "\"Color\"
                // & \"Size\" " after the prompt text.
                ToastUtil.show(mContext, mContext.getString(R.string.dp_select_null_toast) + " " + errMsg.substring(0..errMsg.length - 3))
            }
        }
        // Scrolls back to the top after rebinding, so a new item does not open halfway down the
        // sheet.
        scroller?.scrollTo(0, 0)
        return isChange
    }

    /**
     * Applies a selection and quantity from outside; the selection must be in the adapter before
     * updateGoodsSelectView reads it back.
     */
    fun update(goodsDetail: CMItemDetail, select: Map<String, String>, forceRefreshSelect: Boolean = false, quantity: Int = 1) {
        mSkuAttrsAdapter?.setSelectValue(select, forceRefreshSelect)
        mBigColorImgAdapter?.updateDisplayImg(select)
        updateColorImgsControlUI()
        cartCounter?.goodsNumber = quantity
        tvSelectNum?.text = " x $quantity"
        updateGoodsSelectView(goodsDetail)
    }

    // 展示选择sku属性的公共接口
    fun updateGoodsSelectView(itemDetail: CMItemDetail) {
        // For each known attribute name, the summary shows the selected value in quotes, or the
        // quoted name when nothing is selected yet.
        val selectMap = mSkuAttrsAdapter?.selectValue
        val specs = arrayListOf<Attribute>()
        selectMap?.forEach { entry: Map.Entry<String, String> ->
            specs.add(Attribute(null, entry.key, entry.value))
        }
        tvSpecSelect?.let { _tvSpecSelect ->
            val preDes = HtmlBuilder()
            preDes.font(ContextCompat.getColor(mContext, R.color.cm_p3_4c), mContext.getString(R.string.have_select_desc_title_dp))
            preDes.append(" ")
            skuAttributeNames.forEach { name ->
                selectMap?.get(name)?.takeIf { it.isNotBlank() }?.let { select ->
                    preDes.font(ContextCompat.getColor(mContext, R.color.cm_p3_4c), "\"$select\"")
                } ?: let {
                    preDes.append("\"$name\"")
                }
                preDes.append(" ")
            }
            _tvSpecSelect.text = preDes.build()
        }

        // The service returns the SKUs matching the selected specs, grouped by primary image; an
        // empty result or a missing service gives null.
        val selectSku = itemDetail.skus?.let { skus ->
            RouterUtils.instance.navigation(GoodsInfoService::class.java)?.selectedSkusGroupBySkuPrimaryImg(specs, skus.toMutableList())?.takeIf { it.isNotEmpty() }
        }

        // With several groups, the last one sets curSkuPrimaryImg; curSku is set only when a group
        // holds exactly one SKU.
        selectSku?.entries?.forEach { (skuPrimaryImg, skus) ->
            curSkuPrimaryImg = skuPrimaryImg
            curSku = skus.takeIf { skus.size == 1 }?.getOrNull(0) ?: kotlin.run { null }
        } ?: let {
            curSku = null
            curSkuPrimaryImg = ""
        }

        // The SKU's own price and estimate are used only when there is exactly one group with one
        // SKU; otherwise the SPU defaults come back.
        curSku?.takeIf { selectSku?.size == 1 }?.let { sku ->
            tvSelectPrice?.text = sku.sku_display_info?.display_price.str()

            // Both prices are parsed as integers, so a price of "12" with an original of "20"
            // shows the original crossed out, while a value that does not parse counts as 0 or -1.
            val displayPrice = sku.sku_display_info?.display_price?.v?.toIntOrNull() ?: 0
            val originPrice: Int = sku.sku_display_info?.display_original_price?.v?.toIntOrNull() ?: -1
            if (originPrice > 0 && originPrice > displayPrice) {
                tvDeletePrice?.text = sku.sku_display_info?.display_original_price.str()
            }

            updateSkuEstimatedTime(sku.sku_estimated_time)
        } ?: let {
            tvSelectPrice?.text = tvDefaultPrice
            tvDeletePrice?.text = tvDefaultDeletePrice
            updateSkuEstimatedTime(itemDetail.spu_estimated_time)
        }

        // Loads the single matched group's image, or otherwise the SPU primary image,
        // center-cropped with corners rounded by defaultImgCorner.
        ImageLoaderManager.getInstance().getImageLoader().loadImage(
            mContext,
            GlideImageConfig
                .builder()
                .transformation(MultiTransformation(CenterCrop(), RoundedCornersTransformation(defaultImgCorner, 0)))
                .url(selectSku?.takeIf { it.size == 1 }?.run {
                    curSkuPrimaryImg
                } ?: itemDetail.spu?.primary_image).imageView(imgSpecPrimary).build()
        )
    }
}
