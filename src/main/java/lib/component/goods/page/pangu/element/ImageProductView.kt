/*
 * Builds a product row for a page element from banner items fetched through GoodsInfoService.
 * create inflates the layout into the container only when item_num is nonzero, getProducts
 * requests up to that many items, and showProducts fills a RecommendItemAdapter with the result.
 * When the element has an image URL, the image becomes an adapter header, and the list is set only
 * once that image loads or fails, so the header width can count toward enabling the drag. The
 * container and adapter are kept in fields so that destroy can release them.
 */
package lib.component.goods.page.pangu.element

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import imageloader.ImageLoadListener

import lib.base.business.base.adapter.RecommendItemAdapter
import lib.base.business.base.widget.DragToActionLayout
import lib.base.business.base.widget.MyConsecutiveScrollerLayout
import lib.base.business.utils.scheme.IntentUtils
import lib.base.common.base.SimpleFragment
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.LogUtils
import lib.base.common.utils.ScreenUtils
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.dp
import lib.commom.router.RouterUtils
import lib.commom.router.service.GoodsInfoService
import lib.common.datasource.entity.news.home.PgElement
import lib.common.datasource.entity.news.item.RecommendItem
import lib.component.goods.R
import lib.component.goods.page.pangu.base.pgImpl
import lib.component.goods.page.pangu.base.pgLog

class ImageProductView(private val fragment: SimpleFragment) : BasePgView(fragment.mActivity) {

    private var parent: MyConsecutiveScrollerLayout? = null
    private var mAdapter: RecommendItemAdapter? = null

    /**
     * A missing or zero item_num inflates nothing. A missing banner_id leaves the layout inflated
     * but never filled.
     */
    override fun create(container: MyConsecutiveScrollerLayout, element: PgElement) {
        this.parent = container
        // 产品数量
        val itemNum = element.image_product?.item_num ?: 0
        if (itemNum == 0) {
            LogUtils.log("ImageProductView item_num is 0")
        } else {
            val view = View.inflate(
                activity, R.layout.goods_view_pg_slide_image_product, container
            )
            element.image_product?.banner_id?.let { bannerId ->
                getProducts(bannerId, itemNum, view, element)
            }
        }
    }

    /**
     * Returns without effect when the service can't be found or getBannerItems gives null. Request
     * errors are only printed.
     */
    private fun getProducts(bannerId: String, limit: Int, view: View, element: PgElement) {
        val iGoodsInfoService =
            RouterUtils.getInstance().navigation(GoodsInfoService::class.java)
        if (iGoodsInfoService == null) {
            return
        }
        val request = iGoodsInfoService.getBannerItems(
            true, bannerId, "", limit
        ) ?: return

        request.compose(SchedulerUtils.applySchedulers())?.let {
            // The -1111 tag and the pgImpl impression run on every successful response, even when
            // no blocks come back.
            val subscribe = it.subscribe({ baseEntry ->
                view.setTag(-1111, element.metadatas)
                view.pgImpl("slide_image_product_${element.id}_$bannerId",
                    element.metadatas
                )
                // Blocks are cut to the limit. For example, 8 blocks with limit 5 show only the
                // first 5.
                baseEntry.blocks?.takeIf { list -> list.isNotEmpty() }?.let { list ->
                    showProducts(view, element, list.subList(0, list.size.coerceAtMost(limit)))
                }
            }, { throwable ->
                throwable.printStackTrace()
            })
            // The subscription is handed to the fragment, so its lifetime follows the fragment's.
            subscribe?.let(fragment::addSubscribe)
        }
    }

    private fun showProducts(
        view: View,
        element: PgElement,
        cmItems: List<RecommendItem>
    ) {
        view.findViewById<View>(R.id.layout_image_product).visibility = View.VISIBLE
        val titleTextView = view.findViewById<TextView>(R.id.title_image_product)
        titleTextView.text = element.image_product?.title ?: ""
        val scheme = element.image_product?.scheme ?: ""
        val rcv = view.findViewById<RecyclerView>(R.id.rcv_image_product)

        // The adapter is made only the first time for this RecyclerView. Later calls keep the
        // existing adapter, and its metadata is not reset.
        if (rcv.adapter == null) {
            val adapter = RecommendItemAdapter(
                scheme = scheme,
                fragmentCtx = fragment.toString(),
                itemType = 7
            )
            adapter.setMetaData(element.metadatas)
            rcv.adapter = adapter
            mAdapter = adapter
        }
        val drag = view.findViewById<DragToActionLayout>(R.id.drag_image_product)
        // Dragging stays off until the content width is known, and is turned on only when the
        // items overflow the screen width minus 16dp on each side.
        drag.isEnabled = false
        drag.setOnDragListener(object : DragToActionLayout.OnDragListener {
            override fun onDragDistanceChange(distance: Float, percent: Float, offset: Float) {

            }

            // Finishing a drag opens the element's scheme, the same target as a click on the whole
            // view.
            override fun onFinish() {
                IntentUtils.jump(scheme)?.navigation()
            }
        })
        element.image_product?.image_url?.takeIf(String::isNotBlank)?.let {
            val img = ImageView(activity)
            img.adjustViewBounds = true
            // The header is added before the image loads, so it takes its final size only in
            // loadReady.
            mAdapter?.addHeaderView(img, orientation = 0)
            ImageLoaderManager.getInstance().getImageLoader().loadImage(
                fragment.context, GlideImageConfig.builder().listener(object : ImageLoadListener {
                    override fun loadFail(target: ImageView?, e: java.lang.Exception?) {
                        mAdapter?.setList(cmItems)
                        // Without the header, 3 items at 120dp each give 360dp. On a 360dp-wide
                        // screen that is measured against 360 - 32 = 328dp, so dragging is
                        // enabled.
                        drag.isEnabled =
                            (cmItems.size * 120f.dp() - (ScreenUtils.getScreenWidth(activity) - 16f.dp() * 2) > 0)
                    }

                    override fun loadReady(target: ImageView?, drawable: Drawable?) {
                        val margin = 4f.dp()
                        val h = 140f.dp()
                        // Scales the drawable to a 140dp height while keeping its aspect ratio.
                        // For example, a 200×400 drawable gives a width of 70dp.
                        val w = h.toFloat() / drawable!!.intrinsicHeight * drawable.intrinsicWidth
                        (target?.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                            it.width = w.toInt()
                            it.height = h
                            it.topMargin = margin
                            it.rightMargin = 2 * margin

                        }
                        mAdapter?.setList(cmItems)
                        drag.isEnabled =
                            (cmItems.size * 120f.dp() + w.toInt() - (ScreenUtils.getScreenWidth(activity) - 16f.dp() * 2) > 0)
                    }

                }).url(it).imageView(img).build()
            )
            img.setTag(-1111, element.metadatas)
            // The header image keeps its own click timestamp, separate from the one for the whole
            // view.
            var lastClickTime = 0L
            img.setOnClickListener {
                // 阻止快速点击
                if (System.currentTimeMillis() - lastClickTime < 1000) return@setOnClickListener
                lastClickTime = System.currentTimeMillis()
                img.pgLog()
                element.image_product?.image_scheme?.takeIf(String::isNotBlank)?.let { imageScheme ->
                    IntentUtils.jump(imageScheme)?.navigation()
                }
            }
        } ?: let {
            mAdapter?.setList(cmItems)
            drag.isEnabled = (cmItems.size * 120f.dp() - (ScreenUtils.getScreenWidth(activity) - 16f.dp() * 2) > 0)
        }

        var lastClickTime = 0L
        // A click anywhere on the view logs it and opens the element's scheme, at most once per
        // second.
        view.setOnClickListener {
            // 阻止快速点击
            if (System.currentTimeMillis() - lastClickTime < 1000) return@setOnClickListener
            lastClickTime = System.currentTimeMillis()
            view.pgLog()
            IntentUtils.jump(scheme)?.navigation()
        }
    }

    /**
     * Clears the container's scroll listeners and drops the reference, then pauses and destroys
     * the adapter.
     */
    override fun destroy() {
        parent?.clearOnScrollListeners()
        parent = null
        mAdapter?.onPause()
        mAdapter?.onDestroy()
    }

}
