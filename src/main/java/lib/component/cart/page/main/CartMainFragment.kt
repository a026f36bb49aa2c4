/*
 * Shows the shopping cart page: the goods list, a bottom bar with select-all, total and checkout
 * or delete, a promo banner, a coupon tip and an endless "you may like" list. It works as the view
 * of an MVP pair: initData wires listeners and asks the presenter for data, and the presenter
 * answers through showShoppingCart, showCartBanner, showCompareCoupon, loadMoreAssociatedItems and
 * removeCartSuccess. Edit mode lives in edit_toolbar.tag, and changeEditMode is the only place
 * that writes it. RxBus cart and login events trigger reloads, and onSupportVisible refreshes the
 * cart each time the page is shown after setup.
 */
package lib.component.cart.page.main

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.gyf.immersionbar.ImmersionBar
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadSir
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import app.di.AppComponent
import imageloader.ImageLoadListener
import kotlinx.android.synthetic.main.cart_fragment_shoppingcart.*
import kotlinx.android.synthetic.main.cart_view_cart_empty.view.*
import kotlinx.android.synthetic.main.cart_view_cart_footer.view.*
import lib.base.business.base.BusinessMvpFragment
import lib.base.business.base.adapter.RecommendItemAdapter
import lib.base.business.base.dialog.CMPopup
import lib.base.business.bus.LoginEvent
import lib.base.business.bus.MainTabEvent
import lib.base.business.bus.UpdateCartEvent
import lib.base.business.utils.goBySchema
import lib.base.business.utils.LogEventUtils
import lib.base.business.utils.gw.GwUtils
import lib.base.business.utils.scheme.IntentUtils
import lib.base.business.utils.setCMEndlessLayoutManager
import lib.base.business.utils.str
import lib.base.common.base.widget.HtmlBuilder
import lib.base.common.base.widget.loadsir.RetryCallback
import lib.base.common.bus.RxBus
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.AppComponentUtils
import lib.base.common.utils.LogUtils
import lib.base.common.utils.ScreenUtils
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.ToastUtil
import lib.base.common.utils.addTo
import lib.base.common.utils.dp
import lib.base.common.utils.setSingleClickListener
import lib.commom.router.RouterUtils
import lib.commom.router.service.CartInfoService
import lib.commom.router.service.UserInfoService
import lib.common.datasource.entity.news.cart.CartItem
import lib.common.datasource.entity.news.home.CartBanner
import lib.common.datasource.entity.news.item.RecommendItem
import lib.common.datasource.entity.old.cart.CouponCompare
import lib.component.cart.DaggerCartComponent
import lib.component.cart.CartManager
import lib.component.cart.R
import lib.component.cart.entity.CartCategoryEntity
import lib.component.cart.page.CartMainContract
import lib.component.cart.page.CartMainModule
import lib.component.cart.page.main.adapter.CartMainAdapter

@Route(path = "/cart/main")
class CartMainFragment : BusinessMvpFragment<CartMainPresenter>(), CartMainContract.View,
    View.OnClickListener {

    /**
     * Adapter for the cart rows; its update_info map is read again at checkout to get current
     * quantities.
     */
    private var mCartMainAdapter: CartMainAdapter? = null
    private var mCartYmlAdapter: RecommendItemAdapter? = null
    /**
     * Confirmation popup for deleting the selected items, built once in initData and shown from
     * the delete button.
     */
    private var deleteItemsDialog: BasePopupView? = null
    /**
     * Set to true by emptyCart and to false on the first non-empty cart load.
     */
    private var isEmptyCart = true
    private var emptyCartView: View? = null

    private var footerCartView: View? = null
    private var footerCartImg: ImageView? = null

    /**
     * Entries handed in by a container screen, each "spu_id-sku_id-quantity"; showShoppingCart
     * uses them once for a checkout and then nulls them.
     */
    private var cacheOrderEntries: java.util.ArrayList<String>? = null

    override fun getLayoutId(): Int =
        R.layout.cart_fragment_shoppingcart

    @SuppressLint("ResourceType")
    override fun initData() {
        // In container mode the page gets a 48dp top spacer, a back button that finishes the
        // activity, and pending checkout entries. It also skips the initial getCart, leaving the
        // load to onSupportVisible, which runs only once isInited is set.
        val arguments = arguments
        val isContainerToolbar = arguments?.getBoolean("intent_is_cart_container")
            ?: false
        if (isContainerToolbar) {
            container_cart_space.layoutParams = container_cart_space.layoutParams.apply {
                height = 48f.dp()
            }

            btn_toolbar_left.visibility = View.VISIBLE
            btn_toolbar_left.setSingleClickListener {
                mActivity.finish()
            }
            cacheOrderEntries = arguments?.getStringArrayList("cart_checkout_entry_keys")
        }
        initEmptyView(isContainerToolbar)
        initLoginView()
        initFooterView()

        rcv_cart_goods.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        mCartMainAdapter = CartMainAdapter()
        // Row callbacks turn single deletes, quantity changes and clearing invalid items into
        // presenter calls that remove or update cart entries.
        mCartMainAdapter?.setOnCartChangeListener(object : CartMainAdapter.OnCartChangeListener {
            override fun onCartDelete(skuId: String) {
                mPresenter.removeCart(setOf(skuId))
            }

            override fun onCartUpdate(updateInfo: Map<String, CartItem>?) {
                mPresenter.updateCart(updateInfo)
            }

            override fun onCartEmptyInvalidItems(bannedSkuIds: Set<String>) {
                mPresenter.removeCart(bannedSkuIds)
            }
        })
        deleteItemsDialog = XPopup.Builder(context)
            .asCustom(
                CMPopup(
                    mContext,
                    "",
                    getString(R.string.cart_delete_one_item),
                    null,
                    getString(R.string.cart_popup_cancel),
                    getString(R.string.delete_btn_cart),
                    false,
                    {
                        // On confirm, removes every sku currently selected in CartManager; if that
                        // map is null the dialog closes without a request.
                        CartManager.instance.selectedSkuIds?.keys?.let {
                            mPresenter.removeCart(it)
                        }
                    },
                    null
                )
            )

        rcv_cart_goods.adapter = mCartMainAdapter
        btn_contact_us.setSingleClickListener { onClick(it) }
        checkout_cart_goods.setSingleClickListener { onClick(it) }
        delete_cart_goods.setSingleClickListener { onClick(it) }
        edit_toolbar.setSingleClickListener { onClick(it) }
        cb_cart_select.setSingleClickListener { onClick(it) }
        tv_cart_select.setSingleClickListener { onClick(it) }
        top_cart_goods.setSingleClickListener { onClick(it) }
        // When the cart changes elsewhere, the cart is reloaded. If the page is hidden, the
        // recommendations are refreshed at once; otherwise cartYmlNeedReset is set, which
        // onSupportVisible checks.
        RxBus.getDefault().toFlowable(UpdateCartEvent::class.java)?.observeOn(SchedulerUtils.mainThread())
            ?.subscribe {
                mPresenter.getCart()
                if (!isSupportVisible) {
                    mPresenter.getCartYouMayLike(true)
                } else {
                    mPresenter.cartYmlNeedReset = true
                }
            }?.addTo(mCompositeDisposable)
        RxBus.getDefault().toFlowable(LoginEvent::class.java)?.observeOn(SchedulerUtils.mainThread())
            ?.subscribe {
                // Status 0 reloads the cart and marks recommendations for refresh. The login
                // prompt is re-evaluated for every login event status.
                if (it.status == 0) {
                    mPresenter.getCart()
                    mPresenter.cartYmlNeedReset = true
                }
                displayLoginView()
            }?.addTo(mCompositeDisposable)

        deliver_cart_goods.initView()
        displayLoginView()

        mPresenter.getCartBanner()

        // Outside container mode the cart is fetched right away; the banner and recommendations
        // are requested in both modes.
        if (!isContainerToolbar) {
            mPresenter.getCart()
        }
        initCartYml()
    }

    private fun displayLoginView() {
        // When this gateway flag is on, the login prompt keeps whatever visibility it already has.
        if (GwUtils.isGuestPayLoginOff()) {
            return
        }

        val service = RouterUtils.getInstance().navigation(UserInfoService::class.java)
        // The prompt is shown when the user service can't be resolved or reports no login.
        if (service != null && service.isLogin()) {
            login_cart_goods.visibility = View.GONE
        } else {
            login_cart_goods.visibility = View.VISIBLE
        }
    }

    private fun initEmptyView(isContainer: Boolean) {
        // The empty view is a square as wide as the screen and is attached to the adapter only
        // when emptyCart runs.
        emptyCartView = View.inflate(context, R.layout.cart_view_cart_empty, null)
        val width = ScreenUtils.getScreenWidth(emptyCartView?.context)
        emptyCartView?.layoutParams = ViewGroup.LayoutParams(width, width)
        emptyCartView?.go_shop_cart_empty?.setSingleClickListener {
            // In a container activity the button routes to the main screen; as a tab it posts
            // MainTabEvent(0) so the host switches tabs instead.
            if (isContainer) {
                RouterUtils.getInstance().build("/android/main").navigation()
            } else {
                RxBus.getDefault().post(MainTabEvent(0))
            }
        }
    }

    private fun initLoginView() {
        login_cart_empty.setSingleClickListener {
            IntentUtils.onLogin()?.navigation()
        }
    }

    private fun initFooterView() {
        // The footer holds the payment icon and is added to the cart list only when
        // showShoppingCart gets a non-blank payment_icon.
        footerCartView = View.inflate(context, R.layout.cart_view_cart_footer, null)
        footerCartImg = footerCartView?.payment_cart_footer
    }

    private fun emptyCart() {
        isEmptyCart = true
        // An empty cart disables select-all until a load with items enables it again.
        cb_cart_select.isEnabled = false
        tv_cart_select.isEnabled = false
        emptyCartView?.let {
            mCartMainAdapter?.setEmptyView(it)
        }
    }

    private fun resetBottomView() {
        cb_cart_select.isChecked = false
        checkout_cart_goods.text = getString(R.string.checkout_btn_cart)
        checkout_cart_goods.isEnabled = false
        delete_cart_goods.text = getString(R.string.delete_btn_cart)
        delete_cart_goods.isEnabled = false
        // Passing the inverse of the current state keeps the mode unchanged. With tag true
        // (editing), false is passed and editing stays on; otherwise true is passed and normal
        // mode stays on. The buttons and texts are still refreshed.
        changeEditMode(edit_toolbar.tag != true)
        discount_cart_goods.visibility = View.GONE
    }

    private fun initCartYml() {
        yml_cart_goods.setCMEndlessLayoutManager()
        mCartYmlAdapter = RecommendItemAdapter(fragmentCtx = toString())
        mCartYmlAdapter?.setPageSource("cart_youmaylike")
        mCartYmlAdapter?.loadMoreModule?.setOnLoadMoreListener {
            mPresenter.getCartYouMayLike()
        }
        yml_cart_goods.adapter = mCartYmlAdapter
        // A loading view fills the list until the first page arrives; the true flag asks for a
        // refresh from the first page.
        mCartYmlAdapter?.setEmptyView(R.layout.view_common_loading)
        mPresenter.getCartYouMayLike(true)
    }

    override fun removeCartSuccess() {
        // Passing true always leaves edit mode after a successful removal.
        changeEditMode(true)
    }

    override fun loadMoreAssociatedItems(
        items: MutableList<RecommendItem>?,
        isReFresh: Boolean,
        isLoadMoreEnd: Boolean
    ) {

        // A refresh replaces the list and scrolls to the top; an empty or null refresh hides the
        // section and its label. A later page is appended only when it has items.
        if (isReFresh) {
            if (items?.isNullOrEmpty() == false) {
                label_goods_maylike.visibility = View.VISIBLE
                yml_cart_goods.visibility = View.VISIBLE
                yml_cart_goods.scrollToPosition(0)
            } else {
                label_goods_maylike.visibility = View.GONE
                yml_cart_goods.visibility = View.GONE
            }
            mCartYmlAdapter?.setList(items)
        } else if (items?.isNotEmpty() == true) {
            mCartYmlAdapter?.addData(items)
        }

        // Completing first and then ending lets the adapter show the "no more" state on the last
        // page.
        mCartYmlAdapter?.loadMoreModule?.loadMoreComplete()
        if (isLoadMoreEnd) {
            mCartYmlAdapter?.loadMoreModule?.loadMoreEnd()
        }
    }

    override fun onLoadMoreFail() {
        mCartYmlAdapter?.loadMoreModule?.loadMoreFail()
    }

    override fun isCartVisibled(): Boolean {
        return isSupportVisible
    }


    override fun showCartBanner(cartBanner: CartBanner) {
        // The banner is hidden only when both image and text are null; with an image but no text
        // it still shows, loading an empty URL if image is null.
        if (cartBanner.image == null && cartBanner.text == null) {
            layout_cart_banner?.visibility = View.GONE
        } else {
            layout_cart_banner?.visibility = View.VISIBLE
            //banner
            appComponent.imageLoader.loadImage(
                mContext,
                GlideImageConfig.builder()
                    .url(cartBanner.image ?: "")
                    .imageView(bg_cart_banner)
                    .listener(object : ImageLoadListener {
                        override fun loadFail(target: ImageView?, e: Exception?) {
                            e?.printStackTrace()
                        }

                        override fun loadReady(target: ImageView?, resource: Drawable?) {
                            // The text is set only after the image loads; on a failed load the
                            // text stays unset.
                            tv_cart_banner?.text = cartBanner.text
                        }
                    })
                    .build()
            )
            // Each call adds a new click listener, so the latest banner's scheme is the one
            // opened.
            bg_cart_banner?.setSingleClickListener {
                cartBanner.scheme.goBySchema()
            }
        }
    }

    override fun showCompareCoupon(compare: CouponCompare?) {
        if (compare != null) {
            val html = HtmlBuilder()
            // Branch order matters: a max discount shows only the current saving; a known current
            // discount also adds the next threshold; with only next-step data just the threshold
            // is shown; otherwise the no-coupon text is used.
            when {
                compare.isMaxDiscount == true -> {
                    html.apply {
                        append(getString(R.string.coupon_tip_max))
                        append(" ")
                        b().font(
                            ContextCompat.getColor(mContext, R.color.cm_price),
                            compare.curDiscount.str()
                        ).close()
                    }
                }
                compare.curDiscount != null -> {
                    html.apply {
                        append(getString(R.string.coupon_tip_max))
                        append(" ")
                        b().font(
                            ContextCompat.getColor(mContext, R.color.cm_price),
                            compare.curDiscount.str()
                        ).close()
                        append(", ")
                        append(getString(R.string.cart_tip_buy))
                        append(" ")
                        b().font(
                            ContextCompat.getColor(mContext, R.color.cm_price),
                            compare.nextDiscountRequireMore.str()
                        ).close()
                        append(" ")
                        append(getString(R.string.coupon_tip_more_save))
                        append(" ")
                        b().font(
                            ContextCompat.getColor(mContext, R.color.cm_price),
                            compare.nextDiscount.str()
                        ).close()
                    }
                }
                // Reached only when curDiscount is null and isMaxDiscount is not true.
                compare.nextDiscountRequireMore != null || compare.nextDiscount != null -> {
                    html.apply {
                        append(getString(R.string.cart_tip_buy))
                        append(" ")
                        b().font(
                            ContextCompat.getColor(mContext, R.color.cm_price),
                            compare.nextDiscountRequireMore.str()
                        ).close()
                        append(" ")
                        append(getString(R.string.coupon_tip_more_save))
                        append(" ")
                        b().font(
                            ContextCompat.getColor(mContext, R.color.cm_price),
                            compare.nextDiscount.str()
                        ).close()
                    }
                }
                else -> {
                    html.apply {
                        append(getString(R.string.coupon_tip_nil))
                    }
                }
            }
            coupon_cart_tips.text = html.build()
        } else {
            // A null comparison, as passed when nothing is selected, shows the no-coupon text; the
            // tip is visible in every case.
            coupon_cart_tips.text = getString(R.string.coupon_tip_nil)
        }
        coupon_cart_tips.visibility = View.VISIBLE
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {

    }

    /**
     * isInited is set before initData, so a visibility callback during setup can already refresh
     * the cart. Setup runs here, so onLazyInitView is empty.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isInited = true
        ImmersionBar.with(this, false).apply {
            statusBarView(R.id.status_cart_goods)
            statusBarDarkFont(true)
            init()
        }
        // LoadSir wraps the scroller with a retry page, and a retry reloads the banner and cart
        // through onPageRetry.
        if (useLoadSir()) {
            mLoadService = LoadSir.Builder()
                .addCallback(RetryCallback())
                .build()
                .register(
                    registerTarget(),
                    Callback.OnReloadListener { view1 -> onPageRetry(view1) })
        }
        initData()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Each time the page becomes visible after setup, the cart is refetched; recommendations
        // are refetched only when cartYmlNeedReset was set.
        if (isInited) {
            mPresenter.getCart(true)
            if (mPresenter.cartYmlNeedReset) {
                mPresenter.getCartYouMayLike(true)
            }
        }
    }

    override fun onPageRetry(v: View?) {
        super.onPageRetry(v)
        mPresenter.getCartBanner()
        mPresenter.getCart()
    }

    override fun registerTarget(): Any {
        return scroller_cart_goods
    }

    override fun useLoadSir(): Boolean {
        return true
    }

    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerCartComponent.builder()
            .appComponent(appComponent)
            .cartMainModule(CartMainModule(this))
            .build()
            .inject(this)
    }

    override fun onDestroyView() {
        // The recommendations adapter is paused, destroyed and detached before the view goes, so
        // no reference to it outlives the view.
        scroller_cart_goods.clearOnScrollListeners()
        mCartYmlAdapter?.onPause()
        mCartYmlAdapter?.onDestroy()
        yml_cart_goods.adapter = null
        mCartYmlAdapter = null
        super.onDestroyView()
    }

    override fun showPageError() {
        super.showPageError()
        // An error is shown over an empty cart made of empty collections, so the list, counts and
        // select-all fall back to the empty state.
        showShoppingCart(CartCategoryEntity(emptyList(), ArrayList(), LinkedHashMap(), ArrayList()))
    }

    @SuppressLint("SetTextI18n")
    override fun showShoppingCart(cartCategoryEntity: CartCategoryEntity) {
        // Each pending entry is split on "-". Entries with exactly three parts are dropped when
        // their sku (middle part) is no longer in update_info; entries of another shape are kept.
        // For example, "12-34-2" with sku 34 gone is removed. If anything remains, the order
        // screen opens once, and the entries are then cleared whether or not it opened.
        if (cacheOrderEntries?.isNullOrEmpty() == false) {
            val removeList = ArrayList<String>()
            cacheOrderEntries?.forEach { entry ->
                entry.split("-").takeIf { it.size == 3 }?.let {
                    if (cartCategoryEntity.update_info.containsKey(it[1]).not()) {
                        removeList.add(entry)
                    }
                }
            }
            cacheOrderEntries?.removeAll(removeList)
            if (cacheOrderEntries?.isNotEmpty() == true) {
                IntentUtils.onPlaceOrder(cacheOrderEntries = cacheOrderEntries)?.navigation()
            }
            cacheOrderEntries = null
        }
        // The cart is reported as seen only while the page is visible.
        if (isSupportVisible) mPresenter.cartSeen()
        total_price_cart_goods.text = cartCategoryEntity.cart_total_price.str()
        // The discount line shows only when the value parses to a number above zero, so "0.00",
        // blank or non-numeric text hides it.
        if (cartCategoryEntity.cart_total_discount?.v?.toDoubleOrNull()?.takeIf { it > 0 } != null) {
            discount_cart_goods.text =
                getString(R.string.cart_add_marketing_activity17) + " " + cartCategoryEntity.cart_total_discount.str()
            discount_cart_goods.visibility = View.VISIBLE
        } else {
            discount_cart_goods.visibility = View.GONE
        }
        //bottom
        if (cartCategoryEntity.selectedItemsNum == 0) {
            //reset
            resetBottomView()
            // With nothing selected the bar is reset and the coupon tip falls back to its
            // no-coupon text.
            showCompareCoupon(null)
        } else {
            cb_cart_select.isChecked = cartCategoryEntity.isAllSelected
            checkout_cart_goods.text =
                getString(R.string.checkout_btn_cart) + " (" + cartCategoryEntity.selectedItemsNum + ")"
            checkout_cart_goods.isEnabled = true
            delete_cart_goods.text =
                getString(R.string.delete_btn_cart) + " (" + cartCategoryEntity.selectedItemsNum + ")"
            delete_cart_goods.isEnabled = true
        }
        //cart list
        mCartMainAdapter?.bannedEntries = cartCategoryEntity.bannedCartItems
        mCartMainAdapter?.setUpdateInfo(cartCategoryEntity.update_info)
        mCartMainAdapter?.setList(cartCategoryEntity.cartMultiEntries)

        // INVISIBLE rather than GONE keeps the total's space in the bar when the list is empty.
        if ((mCartMainAdapter?.data?.size ?: 0) > 0) {
            total_price_cart_goods.visibility = View.VISIBLE
        } else {
            total_price_cart_goods.visibility = View.INVISIBLE
        }

        // select-all is enabled only when cartAllItems has entries; otherwise emptyCart attaches
        // the empty view.
        if (cartCategoryEntity.cartAllItems.isNotEmpty()) {
            cb_cart_select.isEnabled = true
            tv_cart_select.isEnabled = true

            cartCategoryEntity.payment_icon?.takeIf { it.isNotBlank() }?.let {
                AppComponentUtils.getAppComponent().imageLoader.loadImage(
                    mContext,
                    GlideImageConfig.builder().url(it).imageView(footerCartImg).build()
                )
                footerCartView?.visibility = View.VISIBLE

                footerCartView?.let { footer ->
                    mCartMainAdapter?.setFooterView(footer)
                }
            }
            // The shared first-load flag is cleared only once a load returns grouped entries, so
            // empty first loads keep it set.
            if (CartManager.instance.isFirstLoadCart) {
                val cartMultiEntries =
                    cartCategoryEntity.cartMultiEntries
                if (cartMultiEntries.isNotEmpty()) {
                    CartManager.instance.isFirstLoadCart = false
                    isEmptyCart = false
                }
            }
        } else {
            emptyCart()
        }

        LogUtils.d("showShoppingCart price drop:" + cartCategoryEntity.cart_price_drop_tips)
        // Price-drop tips are shown as a toast only while the page is visible, so background
        // reloads stay silent.
        if (isSupportVisible) {
            cartCategoryEntity.cart_price_drop_tips?.takeIf {
                it.isNotBlank()
            }?.let {
                ToastUtil.show(mContext, HtmlBuilder().append(it).build())
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.top_cart_goods -> {
                scroller_cart_goods.scrollToChild(navi_top_cart_goods)
            }
            R.id.edit_toolbar -> {
                // tag true means editing, so passing it exits edit mode; a null or false tag
                // enters it.
                changeEditMode(edit_toolbar.tag == true)
            }
            R.id.tv_cart_select -> {
                // The label forwards a click to the checkbox, which toggles it and runs its own
                // branch below.
                cb_cart_select.performClick()
            }
            R.id.cb_cart_select -> {
                // isChecked already holds the toggled state when the click runs, so the adapter
                // gets the new value.
                mCartMainAdapter?.setAllSelected(cb_cart_select.isChecked)
            }
            R.id.delete_cart_goods -> {
                deleteItemsDialog?.show()
            }
            R.id.btn_contact_us -> {
                IntentUtils.onContactUs("cart")?.navigation()
            }
            R.id.checkout_cart_goods -> {
                // Without the cart service or a selected-sku map, checkout does nothing.
                val service =
                    RouterUtils.getInstance().navigation(CartInfoService::class.java) ?: return
                val selectedSkuList = service.getCartSelectedSkuList() ?: return

                /**
                 * The data structure for submitting skus is "spu_id-sku_id-quantity"
                 */
                val skuList = ArrayList<String>()
                // Items lacking a non-blank spu_id or sku_id are logged and skipped, so the order
                // may list fewer skus than were selected.
                for (item in selectedSkuList.entries) {
                    val spu_id: String? = item.value.spu_id.takeIf { it?.isNotBlank() ?: false }
                    if (spu_id == null) {
                        LogEventUtils.network("CartMainFragment CheckOut selectedSku,spu id is null")
                        continue
                    }
                    val skuId: String? = item.value.sku_id.takeIf {
                        it != null && it.isNotBlank()
                    }
                    if (skuId == null) {
                        LogEventUtils.network("CartMainFragment CheckOut selectedSku,sku id is null")
                        continue
                    }

                    // The quantity is taken from the adapter's latest update_info and written back
                    // into the selected item, which is also what log_checkout receives.
                    mCartMainAdapter?.update_info?.get(skuId)?.let { originCartItem ->
                        item.value.quantity = originCartItem.quantity
                    }

                    // For example, spu 12, sku 34 and quantity 2 give "12-34-2".
                    val sku = "$spu_id-$skuId-${item.value.quantity}"
                    skuList.add(sku)
                }
                IntentUtils.onPlaceOrder(cacheOrderEntries = skuList)?.navigation()
                mPresenter.log_checkout(selectedSkuList)
            }
        }

    }

    /**
     * curIsEdit is the state being left: true switches to normal mode with price and checkout
     * showing, and false switches to edit mode with only delete showing.
     */
    private fun changeEditMode(curIsEdit: Boolean) {
        // The tag stores the new state, which onClick and resetBottomView read to decide the next
        // switch.
        edit_toolbar.tag = curIsEdit.not()
        mCartMainAdapter?.setEditMode(curIsEdit.not())
        if (curIsEdit) {
            layout_cart_price.visibility = View.VISIBLE
            checkout_cart_goods.visibility = View.VISIBLE
            delete_cart_goods.visibility = View.INVISIBLE
            edit_toolbar.text = getString(R.string.edit_btn_cart)
        } else {
            layout_cart_price.visibility = View.INVISIBLE
            checkout_cart_goods.visibility = View.INVISIBLE
            delete_cart_goods.visibility = View.VISIBLE
            edit_toolbar.text = getString(R.string.ok_btn_cart)
        }
    }
}
