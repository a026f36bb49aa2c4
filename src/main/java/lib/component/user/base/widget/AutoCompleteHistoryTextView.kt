/*
 * An autocomplete field whose dropdown lists saved entries for one of two history keys, chosen by
 * a rule string. Tapping a row passes the entry to the caller's listener. initView must be called
 * to attach an adapter. Clicking the field, or gaining focus with a valid context, opens the
 * dropdown, and enoughToFilter lets filtering run even on empty text.
 */
package lib.component.user.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import lib.base.business.base.constant.SPConstants
import lib.base.business.utils.Utils
import lib.base.common.utils.ActivityUtils
import lib.base.common.utils.setSingleClickListener
import lib.component.user.R

/**
 * @description 带输入过滤和历史记录功能的EditText
 */
class AutoCompleteHistoryTextView(context: Context, attrs: AttributeSet?) :
    AppCompatAutoCompleteTextView(context, attrs), View.OnFocusChangeListener {

    init {
        //至少输入1个字符
        threshold = 1
        //点击方框一直显示提示列表
        setSingleClickListener {
            showDropDown()
        }
    }

    /**
     * 初始化Adapter的数据集合
     */
    fun initView(rule: String, listener: OnAutoCompleteSelectedListener) {

        // Any rule other than the two listed leaves historyKey at its initial value.
        var historyKey = ""
        when (rule) {
            "receiver" -> {
                historyKey = SPConstants.SP_USER_NAME_PHONE_HISTORY
            }
            "mobile_number" -> {
                historyKey = SPConstants.SP_USER_PHONE_HISTORY
            }
            else -> {
            }
        }

        // The adapter gets an array copied from history at this moment. Later history changes show
        // up only after initView is called again.
        setAdapter(
            AutoCompleteHistoryAdapter(
                this.context,
                Utils.getUserFillHistory(historyKey).toTypedArray(),
                listener
            )
        )
    }

    /**
     * runCatching swallows any exception from showing the dropdown.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        kotlin.runCatching {
            if (hasFocus && ActivityUtils.isValidContext(getContext())) {
                showDropDown()
            }
        }
    }

    override fun enoughToFilter(): Boolean {
        return true
    }

    /**
     * 自定义Adapter的实现
     */
    inner class AutoCompleteHistoryAdapter(
        context: Context,
        emailsSuffix: Array<String>,
        private val listener: OnAutoCompleteSelectedListener
    ) :
        ArrayAdapter<String>(context, R.layout.user_item_auto_complete_address, emailsSuffix) {

        /**
         * A row's own click handler only calls the listener. Nothing here writes the tapped value
         * into the field.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view: View = convertView
                ?: LayoutInflater.from(context).inflate(
                    R.layout.user_item_auto_complete_address,
                    null
                )
            // A null item is shown as empty text.
            val address = getItem(position) ?: ""
            val tvAddress: TextView? = view.findViewById(R.id.tv_address_tips)
            tvAddress?.run {
                text = address
                setSingleClickListener {
                    listener.onSelected(address)
                }
            }
            return view
        }
    }

    interface OnAutoCompleteSelectedListener {
        fun onSelected(value: String)
    }
}
