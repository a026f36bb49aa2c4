/*
 * Binds the cart screen's RecyclerView, where each CartMultiEntity row picks its layout by
 * itemType: free-shipping and discount headers, normal and promotion groups, item and invalid-item
 * rows, and the invalid-items header. One child-click listener, set up in init, changes the row
 * isSelected flags, the shared CartManager.selectedSkuIds map and the pending update_info map,
 * then reports through OnCartChangeListener. Quantity edits on selected items reach the listener
 * through a 300 ms debounce instead. Countdowns start when a row view is attached to the window
 * and stop when it is detached. The reselect hint is built in onAttachedToRecyclerView, so it is
 * null until the adapter is first attached.
 */
package lib.component.cart.page.main.adapter

import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cn.iwgang.countdownview.CountdownView
import cn.iwgang.countdownview.DynamicConfig
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout
import java.util.concurrent.TimeUnit
import com.lxj.xpopup.XPopup
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.disposables.CompositeDisposable
import lib.base.business.base.dialog.AddToCartDialog
import lib.base.business.base.dialog.CMPopup
import lib.base.business.base.widget.ShoppingCartCounterView
import lib.base.business.utils.LogEventUtils
import lib.base.business.utils.TimeUtils
import lib.base.business.utils.nanoStrToMillis
import lib.base.business.utils.str
import lib.base.common.base.SimpleActivity
import lib.base.common.base.widget.HtmlBuilder
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.LogUtils
import lib.base.common.utils.addTo
import lib.base.common.utils.df
import lib.base.common.utils.determineTriggerSingleClick
import lib.base.common.utils.dp
import lib.base.common.utils.obj2Json
import lib.commom.router.RouterUtils
import lib.common.datasource.entity.news.cart.CartGroup
import lib.common.datasource.entity.news.cart.CartItem
import lib.common.datasource.entity.news.cart.SubGroup
import lib.common.datasource.entity.news.item.FindSimilarSpuData
import lib.common.datasource.entity.news.shop.Mall
import lib.common.datasource.entity.news.shop.Shop
import lib.common.datasource.entity.old.goods.Filters
import lib.component.cart.CartManager
import lib.component.cart.R
import lib.component.cart.entity.CartMultiEntity
import lib.component.cart.utils.CartUtils
import org.json.JSONObject

/**
 * Starts with no data (null is passed to the base adapter); rows arrive later through the base
 * adapter's data list.
 */
class CartMainAdapter :
    BaseMultiItemQuickAdapter<CartMultiEntity, BaseViewHolder>(null) {
    /**
     * Entries whose sku ids are sent when the user confirms clearing invalid items; while this is
     * null, that confirmation sends an empty set.
     */
    var bannedEntries: List<CartItem>? = null

    /**
     * Stored by setEditMode, which also rebinds every row.
     */
    private var isEdit = false

    /**
     * Set to 4 dp in onAttachedToRecyclerView.
     */
    private var defaultAttrPadding: Int = 0
    /**
     * Text for the reselect button on rows whose spu_status is InStock. It is built on attach with
     * an info icon in place of its leading space.
     */
    private var reselectSpannableString: SpannableString? = null

    /**
     * Holds the debounce subscription. It is cleared on detach so the subject stops calling the
     * listener, and checked for size 0 on attach to subscribe again.
     */
    private var mCompositeDisposable = CompositeDisposable()

    /**
     * Any non-empty payload sends binding to the three-argument convert, which only resets the
     * counter of item rows; the payload value itself is not read there.
     */
    private val PAYLOAD_UPDATE_PRICE = 1111
    private val PAYLOAD_UPDATE_CHECKBOX = 2222
    private val PAYLOAD_UPDATE_DISCOUNT = 3333
    private val PAYLOAD_UPDATE_FREESHIPPING = 4444

    //需要更新服务器购物车的商品
    val update_info: MutableMap<String, CartItem> = LinkedHashMap()
    /**
     * Carries (skuId, quantity) for checked items whose quantity changed. It is only read through
     * the debounce set up in init, which is set up again when the adapter is attached anew.
     */
    private val cartCounterSubject = PublishSubject.create<Pair<String, Int>>() // skuID, goodsNumber

    /**
     * Receives selection, quantity, delete and clear-invalid events. Every call is null-checked,
     * so events that happen before setOnCartChangeListener are dropped.
     */
    private var listener: OnCartChangeListener? = null
    /**
     * Handles taps on an item's content area through onItemClick.
     */
    private var cartHelper = CartUtils()

    /**
     * Registers a layout for each itemType value that convert and onViewAttachedToWindow branch
     * on; type 6 shares the item branch of convert with type 3.
     */
    init {
        addItemType(0, R.layout.cart_multi_item_free_shipping)
        addItemType(1, R.layout.cart_multi_item_discount)
        addItemType(2, R.layout.cart_multi_item_normal)
        addItemType(3, R.layout.cart_multi_item_item)
        addItemType(6, R.layout.cart_multi_item_invalid_item)
        addItemType(4, R.layout.cart_multi_item_banned)
        addItemType(5, R.layout.cart_multi_item_promotion)

        // Only views with these ids forward taps to the child click listener below.
        addChildClickViewIds(
            R.id.cb_cart_select,
            R.id.content_cart_good,
            R.id.delete_cart_good,
            R.id.tv_add,
            R.id.tv_sub,
            R.id.layout_cart_discount,
            R.id.tv_cart_good_attrs,
            R.id.clear_cart_invalid_item,
            R.id.tv_cart_good_tips,
            R.id.cover_click_content_cart_good,
            R.id.btn_cart_good_similar,
            R.id.btn_cart_good_reselect,
            R.id.layout_cart_shop
        )

        // position indexes data, so lookups of live row views add headerLayoutCount to reach the
        // adapter position; getViewByPosition gives null for rows not currently laid out.
        setOnItemChildClickListener { adapter, view, position ->

            if (view.id != R.id.delete_cart_good &&
                view.id != R.id.btn_cart_good_similar &&
                view.id != R.id.btn_cart_good_reselect
            ) {
                // 非在售商品不响应其余点击
                val cartItem = (adapter.data[position] as? CartMultiEntity)?.data as? CartItem
                // Rows whose data is not a CartItem, such as group headers, pass this check. An
                // item row that is not InStock ignores every listed view except delete,
                // find-similar and reselect.
                if (cartItem != null && cartItem.status != "InStock") return@setOnItemChildClickListener
            }

            when (view.id) {
                //点击图标，点击checkbox
                R.id.cb_cart_select -> {
                    val cb: View? =
                        adapter.getViewByPosition(headerLayoutCount + position, R.id.cb_cart_select)
                    if (null != cb) {
                        if (cb is CheckBox) {
                            // The click has already toggled the box, so this is the new state,
                            // which is then copied to the row flag.
                            val isChecked = cb.isChecked
                            // Shared selection map keyed by sku id; a key's presence marks that
                            // sku as selected, and this adapter only ever stores true.
                            val selected = CartManager.instance.selectedSkuIds

                            val item = data[position]
                            item.isSelected = isChecked

                            // After either branch, the listener receives update_info, the pending
                            // quantity edits; the selection itself travels through the shared map.
                            when (item.itemType) {
                                3 -> {
                                    // 维护选中　skuID
                                    val data = item.data

                                    if (data is CartItem) {
                                        val skuId = data.sku_id
                                        if (null != skuId) {
                                            if (isChecked) {
                                                selected[skuId] = true
                                            } else {
                                                selected.remove(skuId)
                                            }
                                        }
                                    }
                                }
                                else -> {
                                    // A group row cascades its new state to the sku ids of its
                                    // children in the selection map; the child rows' own
                                    // isSelected flags are left as they were here. Null or empty
                                    // children change nothing further.
                                    val children = item.children
                                    if (children != null) {
                                        if (children.size > 0) {
                                            children.forEach { subItem ->
                                                val skuId = subItem.sku_id
                                                if (null != skuId) {
                                                    if (isChecked) {
                                                        selected[skuId] = true
                                                    } else {
                                                        selected.remove(skuId)
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // 更新 rv item 数据，并刷新 tv 数字
                            listener?.onCartUpdate(update_info)
                        }
                    }
                }
                // Only the reselect button reaches the else branch below, because the status guard
                // above drops attribute taps on items that are not InStock.
                R.id.tv_cart_good_attrs, R.id.btn_cart_good_reselect -> {

                    val goodsInfo = (adapter.data[position] as? CartMultiEntity)?.data as? CartItem
                        ?: return@setOnItemChildClickListener
                    (context as? SimpleActivity)?.let { act ->
                        if (goodsInfo.status == "InStock") {
                            // In-stock items open the dialog prefilled with the current attributes
                            // and quantity, using a quantity of 1 when none is set.
                            AddToCartDialog(act, curCartItem = goodsInfo).show(
                                itemId = goodsInfo.spu_id,
                                selectByAttributes = goodsInfo.attributes,
                                quantity = goodsInfo.quantity ?: 1
                            )
                        } else {
                            // Other items open the dialog with only the spu id, so no attributes
                            // or quantity are preset.
                            AddToCartDialog(act).show(
                                itemId = goodsInfo.spu_id
                            )
                        }
                    }
                }
                // Logs the tap, then opens the find-similar page with the item's id, image, title
                // and prices packed into one JSON string extra.
                R.id.btn_cart_good_similar -> {
                    (adapter.data[position] as? CartMultiEntity)?.data?.let { entity ->
                        (entity as? CartItem)?.let {
                            log_cart_similarity_click(it.spu_id)
                            RouterUtils.getInstance().build("/goods/find_similar")
                                .withString(
                                    "intent_goods_similar_spu_data_json",
                                    FindSimilarSpuData(
                                        it.spu_id,
                                        it.sku_image,
                                        it.title,
                                        it.sku_price,
                                        it.sku_origin_price
                                    ).obj2Json()
                                ).navigation()
                        }
                    }
                }
                R.id.content_cart_good -> {
                    view.determineTriggerSingleClick {
                        onItemClick(adapter, position)
                    }
                }
                // A shop group searches by its shop. When shop_id is null or blank, it falls back
                // to the mall, even if mall_id is null.
                R.id.layout_cart_shop -> {
                    val data = data[position].data as? SubGroup
                    if (null != data) {
                        var filters: Filters? = null
                        val shopId = data.shop_id
                        if (!shopId.isNullOrBlank()) {
                            filters = Filters(
                                shops = listOf(
                                    Shop(
                                        shop_name = data.title,
                                        shop_id = shopId
                                    )
                                )
                            )
                        } else {
                            val mallId = data.mall_id
                            filters = Filters(
                                malls = listOf(
                                    Mall(
                                        mall_id = mallId,
                                        mall_name = data.title
                                    )
                                )
                            )
                        }
                        RouterUtils.getInstance().build("/groupsearch/search")
                            .withParcelable("intent_search_filters", filters)
                            .navigation()
                    }
                }
                //清空无效商品
                R.id.clear_cart_invalid_item -> {
                    // Asks for confirmation first. The id set is built only inside the confirm
                    // callback, so it reflects bannedEntries at that moment.
                    XPopup.Builder(context)
                        .asCustom(
                            CMPopup(
                                this.context, "",
                                this.context.getString(R.string.cart_message),
                                null,
                                this.context.getString(R.string.cart_popup_cancel),
                                this.context.getString(R.string.delete_btn_cart),
                                false,
                                {
                                    listener?.let { l ->
                                        val skuIds = mutableSetOf<String>().apply {
                                            // Collecting into a set drops duplicate sku ids; null
                                            // or blank ids are skipped.
                                            bannedEntries?.forEach {
                                                val id = it.sku_id
                                                if (id != null && id.isNotBlank()) {
                                                    add(id)
                                                }
                                            }
                                        }
                                        l.onCartEmptyInvalidItems(skuIds)
                                    }
                                },
                                null
                            )
                        ).show()
                }
                // 点击删除
                R.id.delete_cart_good -> {

                    //swipe组件点击删除需要关闭
                    val swipeLayout: View? = adapter.getViewByPosition(
                        headerLayoutCount + position,
                        R.id.swipe_cart_good
                    )
                    if (null != swipeLayout) {
                        if (swipeLayout is EasySwipeMenuLayout) {
                            // Closes the row's swipe menu before the dialog opens, so the row does
                            // not stay swiped open whatever the user answers.
                            swipeLayout.resetStatus()
                        }
                    }

                    (adapter.data[position] as CartMultiEntity).data.let { data ->
                        (data as? CartItem)?.let { item ->
                            val id = item.sku_id
                            if (null != id && id.isNotBlank()) {
                                // The sku id is captured now, but the listener receives it only
                                // when the user confirms.
                                XPopup.Builder(context)
                                    .asCustom(
                                        CMPopup(
                                            this.context, "",
                                            this.context.getString(R.string.cart_delete_more_item),
                                            null,
                                            this.context.getString(R.string.cart_popup_cancel),
                                            this.context.getString(R.string.delete_btn_cart),
                                            false,
                                            {
                                                listener?.onCartDelete(id)
                                            },
                                            null
                                        )
                                    ).show()
                            } else {
                                // A null or blank sku id cannot be deleted, so the tap is only
                                // logged.
                                LogEventUtils.network("CartMainAdapter OnItemChildClick delete sku id is null")
                            }
                        }
                    }
                }
                // Plus and minus share this branch. The row's checkbox decides below whether a
                // change joins the debounced update or selects the item first.
                R.id.tv_add, R.id.tv_sub -> {

                    val add = view.id == R.id.tv_add

                    val cb: CheckBox? = adapter.getViewByPosition(
                        headerLayoutCount + position,
                        R.id.cb_cart_select
                    ) as? CheckBox

                    // 增加 cart view 数字
                    val counterView: View? = adapter.getViewByPosition(
                        headerLayoutCount + position,
                        R.id.couter_cart_good
                    )
                    if (null != counterView) {
                        if (counterView is ShoppingCartCounterView) {
                            // 更新 adapter item 的 quantity
                            if (add) {
                                // The counter applies the step itself, and the result is read back
                                // through goodsNumber below.
                                counterView.addNumber()   //+1
                            } else {
                                counterView.subNumber()  //-1
                            }

                            (adapter.data[position] as CartMultiEntity).data.let { data ->
                                val item = (data as? CartItem)
                                if (null != item) {
                                    val quantity = item.quantity
                                    val currentNum = counterView.goodsNumber
                                    // Nothing further happens when the counter number did not
                                    // change. A null item quantity always counts as a change.
                                    if (null == quantity || quantity != currentNum) {

                                        item.quantity = counterView.goodsNumber
                                        // 刷新 rv item UI
                                        notifyItemChanged(headerLayoutCount + position, PAYLOAD_UPDATE_PRICE)

                                        val skuId = item.sku_id
                                        if (null != skuId) {

                                            // 准备更新服务器购物车数据
                                            update_info[skuId] = item

                                            // 只有 checkbox checked 才更新服务器
                                            if (cb != null && cb.isChecked) {
                                                // 使用 rx 事件发射并防抖，避免频繁调用
                                                cartCounterSubject.onNext(Pair(skuId, item.quantity ?: 0))
                                            } else {
                                                // An unchecked item is selected by clicking its box.
                                                // That runs the cb_cart_select branch, which
                                                // notifies the listener at once instead of through
                                                // the debounce.
                                                cb?.performClick()
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Logs the tap even when the group has no discount id, then opens the discount
                // page with the id and the number of selected units in this group.
                R.id.layout_cart_discount -> {
                    val discountId = (data[position].data as? SubGroup)?.discount_id
                    log_cm_click_cart_mktent(discountId)
                    if (null != discountId) {

                        // 计算满减商品数量
                        var itemCount = 0
                        // Item rows right after the header belong to it, and the scan stops at the
                        // first row of another type. Example: a header at 4, then rows 5
                        // (selected, quantity 2), 6 (unselected, 3) and 7 (selected, 1), then a
                        // group at 8, gives itemCount 3. Null or non-positive quantities add 0.
                        for (index in position + 1 until data.size) {
                            val item = data[index]
                            if (item.itemType != 3) break
                            if (item.isSelected) {
                                itemCount += (item.data as? CartItem)?.quantity?.takeIf { it > 0 } ?: 0
                            }
                        }

                        RouterUtils.getInstance().build("/cart/discount")
                            .withInt("intent_cart_discount_items_count", itemCount)
                            .withString("intent_cart_discount_id", discountId)
                            .navigation()
                    }
                }
            }
        }

        // A burst of counter taps collapses into one listener call 300 ms after the last tap; taps
        // at 0, 200 and 400 ms yield a single call near 700 ms. The emitted pair is not read,
        // because the whole update_info map is sent.
        cartCounterSubject.debounce(300L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                listener?.onCartUpdate(update_info)
            }.addTo(mCompositeDisposable)
    }

    /**
     * Shows the discount group's tips as HTML, or hides the tips view when the data is not a
     * SubGroup or the tips are null or blank.
     */
    private fun discountTips(holder: BaseViewHolder, item: CartMultiEntity) {

        var hide = true
        val view: TextView = holder.getView(R.id.tips_cart_discount)
        val subGroup = item.data as? SubGroup
        if (null != subGroup) {
            val tips = subGroup.tips
            if (!tips.isNullOrBlank()) {
                view.text = HtmlBuilder().append(tips).build()
                view.visibility = View.VISIBLE
                hide = false
            }
        }

        if (hide) {
            view.visibility = View.GONE
        }
    }

    /**
     * Shows a CartGroup's tips as HTML. When there are none, the whole free-shipping layout is
     * collapsed to zero height rather than only hiding the text. It returns to wrap_content when a
     * later bind has tips, since holders are reused.
     */
    private fun freeShipping(holder: BaseViewHolder, item: CartMultiEntity) {

        var hide = true
        val layout: View? = holder.getViewOrNull(R.id.layout_cart_free_shipping)
        val view: TextView? = holder.getViewOrNull(R.id.tips_cart_free_shipping)
        val cartGroup = item.data as? CartGroup
        if (null != cartGroup) {
            val tips = cartGroup.tips
            if (!tips.isNullOrBlank()) {
                view?.text = HtmlBuilder().append(tips).build()
                view?.visibility = View.VISIBLE

                //设置height为wrap_content
                layout?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT

                hide = false
            }
        }

        if (hide) {
            view?.visibility = View.GONE

            //设置height为0
            layout?.layoutParams?.height = 0
        }
    }

    // 点击推荐相似进入相似界面
    private fun log_cart_similarity_click(itemId: String?) {
        // Sends a cart_similarity_click event, with an empty item_id when the id is null.
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "cart_similarity_click")
            put("item_id", itemId ?: "")
        })
    }

    /**
     * Hands an item row's data and its data index to CartUtils.onAdapterItemClick with the source
     * "cart"; null data and non-CartItem data are only logged.
     */
    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, position: Int) {

        (adapter.data[position] as CartMultiEntity).data.let { data ->

            data ?: run {
                LogUtils.log("CartMainAdapter onItemClick CartMultiEntity data is null")
                return@let
            }

            if (data is CartItem) {
                cartHelper.onAdapterItemClick(data, "cart", position)
            } else {
                LogUtils.log("CartMainAdapter onItemClick data is not CartItem")
            }
        }
    }

    /**
     * Sets the promotion group title, which is blank when the data is not a SubGroup or has no
     * title. Then it shows the tips and their logo together, or hides both.
     */
    private fun promotionTips(holder: BaseViewHolder, item: CartMultiEntity) {

        (item.data as? SubGroup)?.let {
            val title = holder.setText(R.id.title_cart_promotion, it.title ?: "")
            if (null == title) {
                holder.setText(R.id.title_cart_promotion, "")
            }
        } ?: let {
            holder.setText(R.id.title_cart_promotion, "")
        }


        var hide = true
        val logo: View = holder.getView(R.id.tips_logo_cart_promotion)
        val view: TextView = holder.getView(R.id.tips_cart_promotion)
        val subGroup = item.data as? SubGroup
        if (null != subGroup) {
            val tips = subGroup.tips
            if (!tips.isNullOrBlank()) {
                view.text = HtmlBuilder().append(tips).build()
                view.visibility = View.VISIBLE
                logo.visibility = View.VISIBLE
                hide = false
            }
        }

        if (hide) {
            view.visibility = View.GONE
            logo.visibility = View.GONE
        }
    }

    /**
     * Logs a cm_click_cart_mktent event under both event keys, with an empty discount_id when the
     * id is null.
     */
    fun log_cm_click_cart_mktent(discountId: String?) {
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "cm_click_cart_mktent")
            put("app_event", "cm_click_cart_mktent")
            put("discount_id", discountId ?: "")
        })
    }

    /**
     * Resubscribes the debounce only when the disposable is empty, which happens after a detach
     * cleared it. On the first attach, the subscription made in init is still held, so a second
     * one is not added.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)

        if (mCompositeDisposable.size() == 0) {
            cartCounterSubject.debounce(300L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    listener?.onCartUpdate(update_info)
                }.addTo(mCompositeDisposable)
        }

        val drawable: Drawable? =
            ContextCompat.getDrawable(context, R.mipmap.ic_info)

        defaultAttrPadding = 4f.dp()

        // Sizes the icon to 16 dp square before it is wrapped in an ImageSpan, whose drawn size
        // follows these bounds.
        drawable?.setBounds(0, 0, 16f.dp(), 16f.dp())

        // The leading space gives the span a character to replace (index 0 to 1). Without a
        // drawable, the plain text is used with no leading space.
        reselectSpannableString = drawable?.let {
            SpannableString(" ${context.getString(R.string.cart_reselect_tips)}").apply {
                setSpan(ImageSpan(it), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        } ?: run {
            SpannableString(context.getString(R.string.cart_reselect_tips))
        }
    }

    /**
     * clear disposes the debounce subscription but leaves the CompositeDisposable usable, so
     * onAttachedToRecyclerView can add a new subscription on the next attach.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)

        // RxJava
        mCompositeDisposable.clear()
    }

    /**
     * Selecting all marks every row, group rows included, and adds the sku id of each InStock item
     * to the shared map; deselecting clears the whole map. Either way, the listener then receives
     * update_info, and no rows are rebound here.
     */
    fun setAllSelected(selectedAll: Boolean) {

        val selected = CartManager.instance.selectedSkuIds
        if (selectedAll) {
            val rvList = data
            rvList.forEach { dataBean ->

                dataBean.isSelected = selectedAll

                val item = dataBean.data
                if (item is CartItem) {
                    if (item.status == "InStock") {
                        val id = item.sku_id
                        if (null != id) {
                            selected[id] = true
                        }
                    }
                }
            }
        } else {
            selected.clear()
        }

        listener?.onCartUpdate(update_info)
    }

    /**
     * Stores the mode and rebinds every row with notifyDataSetChanged.
     */
    fun setEditMode(isEdit: Boolean) {
        this.isEdit = isEdit
        notifyDataSetChanged()
    }

    /**
     * Replaces any earlier listener; only one is held.
     */
    fun setOnCartChangeListener(listener: OnCartChangeListener) {
        this.listener = listener
    }

    /**
     * Replaces the map's contents rather than the map itself, so update_info stays the same
     * instance that the click and debounce handlers pass to the listener.
     */
    fun setUpdateInfo(info: Map<String, CartItem>) {
        update_info.clear()
        update_info.putAll(info)
    }

    /**
     * Countdowns run only while a row is on screen. Each start here is computed from the current
     * time, so a row attached again later shows the time remaining at that moment.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        when (holder.itemViewType) {
            0 -> {
                // bindingAdapterPosition counts header rows, so the header count is subtracted to
                // index data.
                val item = data[holder.bindingAdapterPosition - headerLayoutCount].data as? CartGroup
                item ?: return

                val group = holder.getViewOrNull<Group>(R.id.group_cart_free_shipping)
                val countdown = holder.getViewOrNull<CountdownView>(R.id.countdown_cart_fs)
                // A non-positive expiry hides the whole countdown group, and the method returns
                // here.
                val expiredTime = item.fs_expired_time.takeIf { it.toLong() > 0 } ?: run {
                    group?.visibility = View.GONE
                    return
                }

                // Remaining time, which treats fs_expired_time as being on the same scale as
                // TimeUtils.getNowMills(). For an expiry 90000 after now, the countdown starts at
                // 90000 and shows days, hours, minutes and seconds but no milliseconds.
                val remainTime = expiredTime.toLong() - TimeUtils.getNowMills()

                if (remainTime > 0) {
                    // 倒计时显示配置
                    countdown?.dynamicShow(
                        DynamicConfig.Builder()
                            .setShowDay(true)
                            .setShowHour(true)
                            .setShowMinute(true)
                            .setShowSecond(true)
                            .setShowMillisecond(false)
                            .build()
                    )

                    countdown?.start(remainTime)
                    group?.visibility = View.VISIBLE
                } else {
                    // A passed deadline stops the countdown, zeroes its digits and hides the
                    // group.
                    countdown?.stop()
                    countdown?.allShowZero()
                    group?.visibility = View.GONE
                }
            }
            3 -> {
                val item = data[holder.bindingAdapterPosition - headerLayoutCount].data as? CartItem
                item ?: return

                val group = holder.getViewOrNull<View>(R.id.layout_countdown_cart_good)
                val countdown = holder.getViewOrNull<CountdownView>(R.id.countdown_cart_good)

                // Item countdowns apply only to in-stock FlashSale rows. The end time comes from
                // promotion_end_nanos through nanoStrToMillis.
                if (item.promo_type == "FlashSale" && item.status == "InStock") {

                    val remainTime = item.promotion_end_nanos.nanoStrToMillis() - TimeUtils.getNowMills()

                    if (remainTime > 0) {
                        countdown?.start(remainTime)
                        group?.visibility = View.VISIBLE
                    } else {
                        countdown?.stop()
                        countdown?.allShowZero()
                        group?.visibility = View.GONE
                    }
                } else {
                    countdown?.stop()
                    countdown?.allShowZero()
                    // Rows without a flash sale use INVISIBLE, so the countdown area keeps its
                    // space, while an ended sale uses GONE.
                    group?.visibility = View.INVISIBLE
                }
            }
            else -> {
            }
        }
    }

    /**
     * Stops each visible countdown in the row when the row leaves the window, so a reused holder
     * is not left running; onViewAttachedToWindow starts it again.
     */
    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        var countdown = holder.getViewOrNull<CountdownView>(R.id.countdown_cart_fs)
        if (null != countdown) {
            if (countdown.visibility == View.VISIBLE) {
                countdown.stop()
            }
        }

        countdown = holder.getViewOrNull(R.id.countdown_cart_good)
        if (null != countdown) {
            if (countdown.visibility == View.VISIBLE) {
                countdown.stop()
            }
        }
    }

    /**
     * Handles payload updates only; with no payloads, the library binds through the two-argument
     * convert. An item row's counter takes the pending quantity from update_info when that sku has
     * one, otherwise the item quantity, otherwise 0.
     */
    override fun convert(holder: BaseViewHolder, item: CartMultiEntity, payloads: List<Any>) {
        if (payloads.isEmpty()) return

        when (holder.itemViewType) {
            3 -> {
                (item.data as? CartItem)?.let { cartItem ->

                    val quantity =
                        cartItem.sku_id?.let { update_info[it] }?.quantity
                            ?: (cartItem.quantity ?: 0)

                    holder.getView<ShoppingCartCounterView>(R.id.couter_cart_good).goodsNumber =
                        quantity
                }
            }
        }
    }

    /**
     * Full bind for each row type. Checkbox states come from the row's isSelected flag, so the
     * click and select-all handlers must set that flag before any rebind.
     */
    override fun convert(holder: BaseViewHolder, item: CartMultiEntity) {

        when (holder.itemViewType) {
            //免邮
            0 -> {
                freeShipping(holder, item)
            }
            //折扣
            1 -> {
                val item0 = holder.getView<CheckBox>(R.id.cb_cart_select)
                item0.isChecked = item.isSelected
                discountTips(holder, item)
            }
            //普通分组
            2 -> {

                val subGroup = item.data as? SubGroup

                val item1 = holder.getView<CheckBox>(R.id.cb_cart_select)
                item1.isChecked = item.isSelected

                // Shows the group title, or a blank name when the data is not a SubGroup or has no
                // title.
                holder.setText(
                    R.id.name_cart_normal,
                    if (null != subGroup) subGroup.title ?: "" else ""
                )
                    ?: holder.setText(R.id.name_cart_normal, "")
            }
            //促销
            5 -> {
                val item0 = holder.getView<CheckBox>(R.id.cb_cart_select)
                item0.isChecked = item.isSelected
                promotionTips(holder, item)
            }
            //商品及失效商品
            3, 6 -> {

                val swipe: View = holder.getView(R.id.swipe_cart_good)
                val position = holder.bindingAdapterPosition - headerLayoutCount
                val last = data.size - 1
                val nextPosition = holder.bindingAdapterPosition - headerLayoutCount + 1
                // An item row followed by another item or invalid row gets a flat color, and the
                // last row of a run gets bg_cart_item_bottom. With items at 5, 6 and 7 and a group
                // at 8, rows 5 and 6 get the color and row 7 gets the drawable. The last check
                // keeps nextPosition inside data.
                if (position != last &&
                    (data[nextPosition].itemType == 3 || data[nextPosition].itemType == 6)
                ) {
                    swipe.setBackgroundResource(R.color.cm_p4_ff)
                } else {
                    swipe.setBackgroundResource(R.drawable.bg_cart_item_bottom)
                }

                // The checkbox lookup is nullable, because a layout without cb_cart_select gets no
                // checked state set.
                val cb: CheckBox? = holder.getViewOrNull(R.id.cb_cart_select)
                cb?.isChecked = item.isSelected

                (item.data as? CartItem)?.let { info ->
                    holder.setText(R.id.tv_cart_good_name, info.title)

                    info.sku_image?.let { url ->
                        ImageLoaderManager.getAppComponent().imageLoader
                            .loadImage(
                                context,
                                GlideImageConfig.builder()
                                    .url(url)
                                    .imageView(holder.getView<ImageView>(R.id.img_cart_good))
                                    .build()
                            )
                    }

                    holder.getViewOrNull<TextView>(R.id.tv_cart_good_attrs)?.let { tv ->
                        val builder = StringBuilder()
                        // Joins attribute values with "; " and adds a trailing space: the values
                        // Red and XL give "Red; XL ". Null attributes give empty text.
                        info.attributes?.let { data ->
                            val dataSize = data.entrySet().size
                            data.entrySet()
                                .forEachIndexed { index, chiId ->
                                    builder.append(chiId.value.asString)

                                    builder.append(if (index == dataSize - 1) "" else ";")
                                    builder.append(" ")
                                }
                        }
                        tv.text = builder.toString()
                    }

                    val reselect = holder.getViewOrNull<View>(R.id.btn_cart_good_reselect)
                    val reselectTv = holder.getViewOrNull<TextView>(R.id.tv_cart_good_reselect)

                    // Reselect is offered only when spu_status, not the sku status, is InStock.
                    // Otherwise, this text view shows the attributes, joined as above, and the
                    // button becomes INVISIBLE.
                    reselectTv?.let { tv ->
                        if (info.spu_status == "InStock") {
                            tv.text = reselectSpannableString
                            reselect?.visibility = View.VISIBLE
                        } else {
                            val builder = StringBuilder()
                            info.attributes?.let { data ->
                                val dataSize = data.entrySet().size
                                data.entrySet()
                                    .forEachIndexed { index, chiId ->
                                        builder.append(chiId.value.asString)

                                        builder.append(if (index == dataSize - 1) "" else ";")
                                        builder.append(" ")
                                    }
                            }
                            tv.text = builder.toString()
                            reselect?.visibility = View.INVISIBLE
                        }
                    }

                    // Tips are shown only when they are neither null nor blank; otherwise the view
                    // is cleared and set to GONE.
                    holder.getViewOrNull<TextView>(R.id.tv_cart_good_tips)?.let { tv ->
                        (info.tips?.takeIf { it.isNotBlank() })?.let { text ->
                            tv.text = text
                            tv.visibility = View.VISIBLE
                        } ?: let {
                            tv.text = ""
                            tv.visibility = View.GONE
                        }
                    }

                    // A null total_price sets null text.
                    holder.getViewOrNull<TextView>(R.id.tv_cart_good_price)?.let { tv ->
                        tv.text = info.total_price?.str()
                    }

                    // Full binds take the quantity from the item, while the payload bind can show
                    // a pending value from update_info instead.
                    holder.getViewOrNull<ShoppingCartCounterView>(R.id.couter_cart_good)?.let { v ->
                        v.goodsNumber = info.quantity ?: 0
                    }

                    holder.getViewOrNull<TextView>(R.id.promotion_label_cart_good)?.let { tv ->

                        var hide = true
                        // The label shows only when promotion_quantity is positive and
                        // promotion_price.v parses to a non-negative number. That number is
                        // divided by 100 before df(2) formats it, so "1999" becomes 19.99.
                        if ((info.promotion_quantity ?: 0) > 0) {
                            //　限购时显示限购价
                            info.promotion_price
                                ?.v
                                ?.toDoubleOrNull()
                                ?.takeIf { it >= 0f }
                                ?.let { price ->
                                    tv.text = (price / 100).df(2)
                                    tv.visibility = View.VISIBLE
                                    hide = false
                                }
                        }

                        if (hide) {
                            tv.visibility = View.GONE
                        }
                    }
                }

            }
            //失效商品
            4 -> {
                // The header text is the invalid-items label followed by the children count, for
                // example "<label> (3)"; null children count as 0.
                val text = context.getString(R.string.cart_invalid_items) + " (" + (item.children?.size
                    ?: 0) + ")"
                holder.setText(R.id.num_cart_invalid_item, text)
            }
        }
    }

    /**
     * Registered through setOnCartChangeListener. The adapter calls these methods from its click
     * handlers, from setAllSelected and from the debounce.
     */
    interface OnCartChangeListener {
        /**
         * 购物车更新事件
         * @param updateInfo 更新数量接口参数
         */
        fun onCartUpdate(updateInfo: Map<String, CartItem>? = null)

        /**
         * 清空购物车失效商品
         */
        fun onCartEmptyInvalidItems(bannedSkuIds: Set<String>)

        /**
         * 删除购物车
         * @param skuId sku id
         */
        fun onCartDelete(skuId: String)
    }
}
