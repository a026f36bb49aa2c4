/*
 * Builds a cart button whose look and count source depend on GwUtils.freeShippingStyle(), checked
 * once at construction. Both branches read the XML attributes, inflate a layout and register this
 * view as a lifecycle observer when the context is an AppCompatActivity. Each branch also puts its
 * one RxBus subscription to GetCartEvent into the shared disposable, which onDestroy disposes. The
 * free-shipping branch shows the event's selected count as text and bounces it when the count
 * changes. The other branch shows an in-stock total as a badge. A click logs an event and routes
 * to the cart.
 */
package lib.base.business.base.widget

import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import io.reactivex.disposables.CompositeDisposable

import lib.base.business.R
import lib.base.business.bus.GetCartEvent
import lib.base.business.utils.createCMBadgeView
import lib.base.business.utils.LogEventUtils
import lib.base.business.utils.gw.GwUtils
import lib.base.common.bus.RxBus
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.base.common.utils.dp
import lib.base.common.utils.setSingleClickListener
import lib.commom.router.RouterUtils
import lib.commom.router.service.CartInfoService

import org.json.JSONObject

class ShoppingCartButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr), LifecycleObserver {

    /**
     * Holds the single subscription made in init. Only onDestroy disposes it, so when the context
     * is not an AppCompatActivity no lifecycle event ends it.
     */
    private val mCompositeDisposable = CompositeDisposable()
    /**
     * Sent as page_source on the click event. It comes from the XML attribute and can be replaced
     * by bindPageSource; a blank value means nothing is logged.
     */
    private var pageSource = ""

    init {
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.ShoppingCartButton)
        // Only the standard layout reads showText; the free-shipping layout ignores it.
        val showText = typedArray.getBoolean(R.styleable.ShoppingCartButton_showText, false)
        val color = typedArray.getColor(
            R.styleable.ShoppingCartButton_imgTintColor,
            ContextCompat.getColor(context, R.color.cm_p3_4c)
        )
        pageSource = typedArray.getString(R.styleable.ShoppingCartButton_pageSource).orEmpty()
        typedArray.recycle()


        if (GwUtils.freeShippingStyle()) {
            val rootView =
                LayoutInflater.from(context).inflate(R.layout.view_fs_cart_button, this, false)
            // Bounces the cart group: translationY goes from 0 to -5dp at the halfway keyframe and
            // back to 0 over 600 ms, so the view ends where it started.
            val animation = ObjectAnimator.ofPropertyValuesHolder(
                rootView.findViewById<View>(R.id.layout_cart),
                PropertyValuesHolder.ofKeyframe(
                    View.TRANSLATION_Y,
                    Keyframe.ofFloat(0.0f, 0.0f),
                    Keyframe.ofFloat(0.5f, -5f.dp().toFloat()),
                    Keyframe.ofFloat(1.0f, 0.0f)
                )
            ).apply {
                duration = 600
                interpolator = AccelerateDecelerateInterpolator()
            }
            val imgCart = rootView.findViewById<ImageView>(R.id.fs_img_cart)
            val tvCart = rootView.findViewById<TextView>(R.id.fs_tv_cart)
            // A resolved colour of 0 leaves the layout's own tint and text colour in place.
            if (color != 0) {
                ImageViewCompat.setImageTintList(imgCart, ColorStateList.valueOf(color))
                tvCart.setTextColor(color)
            }
            addView(rootView)
            if (context is AppCompatActivity) {
                context.lifecycle.addObserver(this)
            }
            RxBus.getDefault().toLastFlowable(GetCartEvent::class.java)
                ?.filter {
                    // Only events with status 0 change the display. Because of the safe calls, no
                    // subscription is made if the bus returns null.
                    it.status == 0
                }?.compose(SchedulerUtils.applySchedulers())?.subscribe {
                    // The tag holds the last shown count, and null means nothing has been shown
                    // yet, so the first event sets the text without a bounce. For example, tag 2
                    // and new count 3 animates, while tag 3 and count 3 does not.
                    if (tvCart.tag != null && tvCart.tag != it.selected_count) {
                        animation.start()
                    }
                    tvCart.tag = it.selected_count
                    // Counts above 9 show as "9+", so 12 gives "9+" and 9 gives "9".
                    tvCart.text = if (it.selected_count > 9) "9+" else "${it.selected_count}"
                }.addTo(mCompositeDisposable)
        } else {
            val rootView = LayoutInflater.from(context).inflate(R.layout.view_cart_button, this, false)
            val imgCart = rootView.findViewById<ImageView>(R.id.img_cart)
            if (color != 0) {
                ImageViewCompat.setImageTintList(imgCart, ColorStateList.valueOf(color))
            }
            val tvCart = rootView.findViewById<TextView>(R.id.tv_cart)
            tvCart.visibility = if (showText) VISIBLE else GONE
            val badgeView = imgCart.createCMBadgeView()
            addView(rootView)
            if (context is AppCompatActivity) {
                context.lifecycle.addObserver(this)
            }

            RxBus.getDefault().toLastFlowable(GetCartEvent::class.java)
                ?.filter {
                    it.status == 0
                }?.map {
                    // Ignores the event's own count and recomputes it from CartInfoService,
                    // summing quantity over entries with status "InStock" and counting a null
                    // quantity as 0. A missing service or list gives 0. For example, InStock 2 and
                    // 3 plus OutOfStock 4 gives 5.
                    val cartSkusService = RouterUtils.instance.navigation(CartInfoService::class.java)
                    cartSkusService?.getCartSkuList()?.entries?.filter { s -> s.value.status == "InStock" }
                        ?.sumOf { s -> s.value.quantity ?: 0 } ?: 0
                }?.compose(SchedulerUtils.applySchedulers())?.subscribe {
                    LogUtils.log("GetCartEvent count:$it")
                    // A positive total shows the badge number; zero hides the badge.
                    if (it > 0) {
                        badgeView.setBadgeNumber(it)
                    } else {
                        badgeView.hide(false)
                    }
                }.addTo(mCompositeDisposable)

            //initial
            val cartSkusService = RouterUtils.instance.navigation(CartInfoService::class.java)
            // Computes the same total once at construction, so the badge is correct before any
            // event arrives.
            val count = cartSkusService?.getCartSkuList()?.entries?.filter { s -> s.value.status == "InStock" }
                ?.sumOf { s -> s.value.quantity ?: 0 } ?: 0
            if (count > 0) {
                badgeView?.setBadgeNumber(count)
            } else {
                badgeView.hide(false)
            }
        }

        // Each click logs when pageSource is set, then navigates to /cart/container.
        setSingleClickListener(listener = {
            log_jump_to_cart()
            RouterUtils.instance
                .build("/cart/container")
                .navigation()
        })
    }

    private fun log_jump_to_cart() {
        if (pageSource.isNotBlank()) {
            LogEventUtils.instance.log(JSONObject().apply {
                put("event", "jump_to_cart")
                put("page_source", pageSource)
            })
        }
    }

    /**
     * Overrides the XML value; later clicks log the new source.
     */
    fun bindPageSource(source: String) {
        this.pageSource = source
    }

    /**
     * Runs on the observed activity's ON_DESTROY and stops bus updates to this view.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        mCompositeDisposable.dispose()
    }
}
