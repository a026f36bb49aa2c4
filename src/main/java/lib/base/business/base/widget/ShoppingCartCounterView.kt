/*
 * Provides a quantity stepper: a minus button, a number and a plus button, sized from XML
 * attributes. A click calls addNumber or subNumber, which keep the value at least 1 and stop
 * increments at mMaxCount. updateGoodsNumber then greys out buttons at the limits, shows the
 * number and notifies the listener. Assigning goodsNumber goes straight to updateGoodsNumber.
 * Writing mGoodsNumber directly, or calling addNumber or subNumber outside a click, changes the
 * value without refreshing the view or the listener.
 */
package lib.base.business.base.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat

import lib.base.business.R
import lib.base.common.utils.ToastUtil

class ShoppingCartCounterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr),
    View.OnClickListener {

    private lateinit var tvNumber: TextView
    lateinit var btnAdd: ImageView
    lateinit var btnSub: ImageView
    /**
     * Receives each value that updateGoodsNumber shows; when null, no callback is made.
     */
    private var mUpdateGoodsNumberListener: UpdateGoodsNumberListener? = null

    /**
     * The setter refreshes tints, text and the listener but does not clamp, so values outside
     * 1..mMaxCount pass through.
     */
    var goodsNumber: Int
        get() = mGoodsNumber
        set(value) {
            mGoodsNumber = value
            updateGoodsNumber()
        }
    /**
     * Starts at 1; writing it directly skips the refresh.
     */
    var mGoodsNumber = 1
    /**
     * addNumber refuses to increment once the value reaches this limit.
     */
    var mMaxCount = 10
    /**
     * When false, addNumber does nothing and shows no toast, and the plus button stays greyed.
     */
    var enableAdd = true

    init {
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.ShoppingCartCounterView)
        // The width sets the number's width and both buttons' minimum width; the height goes to
        // the counter layout.
        val width = typedArray.getDimension(
            R.styleable.ShoppingCartCounterView_counter_width,
            resources.getDimension(R.dimen.cart_counter_default_width)
        ).toInt()
        val height = typedArray.getDimension(
            R.styleable.ShoppingCartCounterView_counter_height,
            resources.getDimension(R.dimen.cart_counter_default_height)
        ).toInt()

        typedArray.recycle()


        val rootView = LayoutInflater.from(context).inflate(R.layout.view_cart_add_sub, this, false)
        val counterLayout = rootView.findViewById<LinearLayoutCompat>(R.id.couter_layout)
        val layoutParams = counterLayout.layoutParams
        layoutParams.height = height
        counterLayout.layoutParams = layoutParams

        tvNumber = rootView.findViewById(R.id.tv_number)
        tvNumber.width = width

        btnAdd = rootView.findViewById(R.id.tv_add)
        btnAdd.minimumWidth = width
        btnAdd.setOnClickListener(this)

        btnSub = rootView.findViewById(R.id.tv_sub)
        btnSub.minimumWidth = width
        btnSub.setOnClickListener(this)

        // Tints and text are not set here; they keep the layout's values until the first click or
        // goodsNumber assignment.
        addView(rootView)
    }

    fun addNumber() {
        if (enableAdd) {
            // The check uses >=, so with mMaxCount 10 a value of 9 becomes 10, while 10 shows the
            // limit toast and stays 10.
            if (mGoodsNumber >= mMaxCount) {
                ToastUtil.show(
                    context,
                    context.getString(R.string.cart_item_number_limt)
                )
                return
            }
            mGoodsNumber++
        }
    }

    /**
     * Both buttons share this handler. The refresh runs after every tap, even when the value is
     * unchanged, so the listener hears each tap.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_add -> {
                addNumber()
            }
            R.id.tv_sub -> {
                subNumber()
            }
        }
        updateGoodsNumber()
    }

    /**
     * Only stores the flag; the plus tint follows on the next updateGoodsNumber.
     */
    fun setCounterAddEnable(enable: Boolean) {
        this.enableAdd = enable
    }

    fun setUpdateGoodsNumberListener(listener: UpdateGoodsNumberListener?) {
        mUpdateGoodsNumberListener = listener
    }

    fun subNumber() {
        // Floors the value at 1, so 3 becomes 2 and 1 stays 1.
        mGoodsNumber = if (mGoodsNumber - 1 >= 1) mGoodsNumber - 1 else 1
    }

    fun updateGoodsNumber() {
        // Minus is greyed with cm_t1_e6 at 1. Plus is greyed when the value has reached mMaxCount
        // or adding is off; otherwise both use cm_p3_4c.
        if (mGoodsNumber == 1) {
            btnSub.setImageTintList(
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        context,
                        R.color.cm_t1_e6
                    )
                )
            )
        } else {
            btnSub.setImageTintList(
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        context,
                        R.color.cm_p3_4c
                    )
                )
            )
        }

        if (mGoodsNumber < mMaxCount && enableAdd) {
            btnAdd.setImageTintList(
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        context,
                        R.color.cm_p3_4c
                    )
                )
            )
        } else {
            btnAdd.setImageTintList(
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        context,
                        R.color.cm_t1_e6
                    )
                )
            )
        }

        tvNumber.text = mGoodsNumber.toString()
        // The listener is called last, after the view already shows the new number.
        mUpdateGoodsNumberListener?.updateGoodsNumber(mGoodsNumber)
    }

    /**
     * Receives the number after each refresh.
     */
    interface UpdateGoodsNumberListener {
        fun updateGoodsNumber(number: Int)
    }
}
