/*
 * Shows a horizontal strip of at most five in-stock cart items, with price-drop items first,
 * inside a host container that it hides whenever the list is empty. The strip updates from the
 * GetCartEvent stream on RxBus. Each successful event (status 0) is turned into a sorted,
 * filtered, capped list and sent to the adapter on the schedulers that SchedulerUtils supplies.
 * create() adds the view to a hidden parent and calls bind, which stores that parent and adds a
 * "more" footer whose click opens the cart scheme. When the view's context is an
 * AppCompatActivity, the activity's ON_DESTROY disposes the subscription and releases the parent.
 */
package lib.component.cart.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout

import io.reactivex.disposables.CompositeDisposable

import lib.base.business.bus.GetCartEvent
import lib.base.business.utils.goBySchema
import lib.base.business.utils.scheme.SchemeAddress
import lib.base.common.bus.RxBus
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.base.common.utils.setSingleClickListener
import lib.common.datasource.entity.news.cart.CartItem
import lib.component.cart.CartManager
import lib.component.cart.R
import lib.component.cart.widget.adapter.SlideCartItemAdapter

class SlideCartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LifecycleObserver, View.OnClickListener {

    /**
     * Container whose visibility follows the item list; it stays null until bind runs, and until
     * then updates only refill the adapter.
     */
    private var parent: ViewGroup? = null

    /**
     * Holds the cart subscription so that onDestroy can dispose it.
     */
    private var mCompositeDisposable = CompositeDisposable()
    private val mAdapter = SlideCartItemAdapter()

    init {
        (context as? AppCompatActivity)?.lifecycle?.addObserver(this)
        val v = LayoutInflater.from(context).inflate(R.layout.cart_view_slide_cart, this, false)
        v.findViewById<TextView>(R.id.btn_more).setSingleClickListener(listener = this)
        v.findViewById<RecyclerView>(R.id.rcv_cart_content).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = mAdapter
        }
        RxBus.getDefault().toLastFlowable(GetCartEvent::class.java)
            ?.filter { it.status == 0 }
            ?.map { _ ->
                val list = mutableListOf<CartItem>()
                // items with a price drop come first
                CartManager.instance.skuInCart.toList()
                    .sortedWith(Comparator { o1, o2 -> (o2.second.price_drop != null).compareTo(o1.second.price_drop != null) })
                    .forEach {
                        if (it.second.status == "InStock") {
                            list.add(it.second)
                        }
                    }
                // Caps the strip at five entries; eight in-stock items show only the first five
                // after sorting.
                if (list.size > 5) {
                    list.subList(0, 5)
                } else {
                    list
                }
            }
            ?.compose(SchedulerUtils.applySchedulers())!!
            .subscribe {
                LogUtils.log("SlideCartView[$this][${parent}] set cart items")
                mAdapter.setList(it)
                // An empty list hides the whole container, not just this view.
                if (it.isNullOrEmpty()) {
                    parent?.let {
                        it.visibility = View.GONE
                    }
                } else {
                    parent?.let { it.visibility = View.VISIBLE }
                }
            }
            .addTo(mCompositeDisposable)

        addView(v)
    }

    fun bind(parent: ViewGroup) {
        this.parent = parent
        // Passes this view as the footer listener, so a tap on the footer reaches onClick.
        mAdapter.setViewMore(this)
    }

    override fun onClick(v: View?) {
        "${SchemeAddress.SCHEME}cart/".goBySchema()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Stops the subscription from updating the adapter or the parent after the activity ends.
        mCompositeDisposable.dispose()
        parent = null
    }

    companion object {
        fun create(parent: ViewGroup) {
            // Starts hidden and becomes visible only when a non-empty list arrives; the layout
            // params are match_parent width and wrap_content height.
            parent.visibility = View.GONE
            parent.addView(SlideCartView(parent.context).also { it.bind(parent) }, ConsecutiveScrollerLayout.LayoutParams(-1, -2))
        }
    }
}
