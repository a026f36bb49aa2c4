/*
 * Cart button that shows the item count and, in its full style, a free-shipping progress bar. The
 * constructor reads the styled attributes, inflates the layout, builds a bounce animation and
 * stores a lambda that subscribes to GetCartEvent from RxBus. Each event with status 0 updates the
 * count, bounces the icon when the count changed and, in full style, redraws the progress. The
 * subscription lives in mCompositeDisposable, which detach clears, attach refills through the
 * stored lambda, and activity destroy disposes.
 */
package lib.base.business.base.widget

import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.airbnb.lottie.LottieAnimationView

import io.reactivex.disposables.CompositeDisposable

import lib.base.business.R
import lib.base.business.bus.GetCartEvent
import lib.base.business.utils.getCurrencySymbol
import lib.base.business.utils.LogEventUtils
import lib.base.common.bus.RxBus
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.base.common.utils.dp
import lib.base.common.utils.setSingleClickListener
import lib.commom.router.RouterUtils
import lib.common.datasource.entity.DataTransUtils

import io.reactivex.functions.Consumer

import org.json.JSONObject

class FSShoppingCartButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr), LifecycleObserver {

    /**
     * Holds the cart subscription; its size tells onAttachedToWindow whether to subscribe again.
     */
    private var mCompositeDisposable: CompositeDisposable = CompositeDisposable()

    val lottieCart: LottieAnimationView
    val tvCount: TextView

    /**
     * Set when fsShowType is 1; it picks the measured width and shows the free-shipping views, and
     * events go past the count update only when it is set.
     */
    private var isFullType: Boolean = false

    // 完整展示状态的宽度
    private val fullWidth = 100f.dp()

    // 收起状态的宽度
    private val tinyWidth = 24f.dp()
    /**
     * Comes from fsPageSource and can be replaced by bindPageSource; when blank, clicks log
     * nothing.
     */
    private var pageSource = ""
    private var subscribeCart: (() -> Unit)? = null

    init {
        val ta =
            context.obtainStyledAttributes(attrs, R.styleable.FSShoppingCartButton)
        isFullType = ta.getInt(R.styleable.FSShoppingCartButton_fsShowType, 0) == 1
        val clickable = ta.getBoolean(R.styleable.FSShoppingCartButton_fsClickable, true)
        pageSource = ta.getString(R.styleable.FSShoppingCartButton_fsPageSource) ?: ""
        ta.recycle()

        LayoutInflater.from(context).inflate(R.layout.view_fs_shopping_button, this, true)
        lottieCart = findViewById(R.id.lottie_cart)
        tvCount = findViewById(R.id.selected_count_cart)
        val shoppingCartLayout: View =
            findViewById<View>(R.id.layout_cart_icon)
        val pbFreeShipping: ProgressBar = findViewById(R.id.pb_free_shipping)
        val pbtvFreeShipping: TextView = findViewById(R.id.pbtv_free_shipping)
        val tvFreeShipping: TextView = findViewById(R.id.tv_free_shipping)
        // Lifts the icon 5dp at the midpoint and returns it to rest over 600 ms.
        val animator: ObjectAnimator =
            ObjectAnimator.ofPropertyValuesHolder(
                shoppingCartLayout,
                PropertyValuesHolder.ofKeyframe(
                    View.TRANSLATION_Y,
                    Keyframe.ofFloat(0.0f, 0.0f),
                    Keyframe.ofFloat(0.5f, -1 * 5f.dp().toFloat()),
                    Keyframe.ofFloat(1.0f, 0.0f)
                )
            )
        animator.duration = 600L
        animator.interpolator = AccelerateDecelerateInterpolator()

        if (isFullType) {
            tvFreeShipping.visibility = View.VISIBLE
        }

        // onDestroy is registered only when the context is an AppCompatActivity. Detaching from
        // the window also clears the subscription, and attaching again restores it.
        if (context is AppCompatActivity) {
            context.lifecycle.addObserver(this)
        }
        subscribeCart = {
        RxBus.getDefault().toLastFlowable(GetCartEvent::class.java)
            ?.filter { o -> o!!.status == 0 }
            ?.compose(SchedulerUtils.applySchedulers())
            ?.subscribe(Consumer<GetCartEvent> { event ->
                LogUtils.log("GetCartEvent:$event")
                // 数量变化有动画
                if (tvCount.tag != null
                    && tvCount.tag != event.selected_count
                ) {
                    // tvCount.tag keeps the last count; it is null before the first event, so the
                    // first count and any repeated equal count show without a bounce.
                    animator.start()
                }
                tvCount.tag = event.selected_count
                // Counts above 9 show as 9+, so 12 shows 9+ while 9 shows 9.
                tvCount.text = if (event.selected_count > 9) "9+"
                else event.selected_count.toString()

                if (!isFullType) {
                    return@Consumer
                }
                // A missing fs_price gives -1, which hides the bar and its text; any threshold of
                // 0 or more shows them.
                val fsThreshold = event.fs_price?.v?.toInt() ?: -1
                if (fsThreshold < 0) {
                    pbFreeShipping.visibility = View.GONE
                    pbtvFreeShipping.visibility = View.GONE
                    return@Consumer
                }

                pbFreeShipping.visibility = View.VISIBLE
                pbtvFreeShipping.visibility = View.VISIBLE
                val totalPrice = event.total_price?.v?.toInt() ?: -1
                val fsDesc = DataTransUtils.toNormalPriceValue(event.fs_price?.v, true)
                val totalPriceDesc =
                    DataTransUtils.toNormalPriceValue(event.total_price?.v, true)

                // The bar's max is the threshold, so progress uses the same integer units as
                // total_price.
                pbFreeShipping.max = fsThreshold
                // Example with threshold 50: no items and total 0 shows the empty text at 0; total
                // 60 fills the bar with Eligible; total 30 sets 30 of 50 and shows the currency
                // symbol with both formatted prices.
                when {
                    event.selected_count <= 0 && totalPrice <= 0 -> {
                        pbFreeShipping.progress = 0
                        pbtvFreeShipping.text = context.getString(R.string.fs_empty)
                    }
                    totalPrice >= fsThreshold -> {
                        pbFreeShipping.setProgress(pbFreeShipping.max, true)
                        pbtvFreeShipping.text = "Eligible"
                    }
                    else -> {
                        val currency = event.fs_price?.c.getCurrencySymbol()
                        pbFreeShipping.setProgress(totalPrice, true)
                        pbtvFreeShipping.text =
                            "$currency$totalPriceDesc/$fsDesc"
                    }
                }
            }).addTo(mCompositeDisposable)
        }
        // Subscribing here means onAttachedToWindow finds one subscription and does not add a
        // second.
        subscribeCart?.invoke()
        if (clickable) {
            setSingleClickListener {
                log_jump_to_cart()
                RouterUtils.instance.build("/cart/container").navigation()
            }
        }

    }

    private fun log_jump_to_cart() {
        if (pageSource.isNotBlank()) {
            val instance = LogEventUtils.instance
            val obj = JSONObject()
            obj.put("event", "jump_to_cart")
            obj.put("page_source", pageSource)
            instance.log(obj)
        }
    }

    fun bindPageSource(source: String) {
        pageSource = source
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // After dispose, RxJava disposes anything later added to the composite at once, so a later
        // attach cannot resume updates.
        mCompositeDisposable.dispose()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (mCompositeDisposable.size() == 0) {
            subscribeCart?.invoke()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mCompositeDisposable.clear()
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(if (isFullType) fullWidth else tinyWidth, MeasureSpec.EXACTLY),
            heightMeasureSpec
        )
    }

    /**
     * Selecting plays the Lottie animation with one text colour; deselecting cancels it and resets
     * progress to 0 so the first frame shows.
     */
    fun toogle(select: Boolean) {
        if (select) {
            tvCount.setTextColor(ContextCompat.getColor(context, R.color.cm_p4_ff))
            lottieCart.playAnimation()
        } else {
            tvCount.setTextColor(ContextCompat.getColor(context, R.color.cm_p2_1e))
            lottieCart.cancelAnimation()
            lottieCart.progress = 0f
        }
    }
}
