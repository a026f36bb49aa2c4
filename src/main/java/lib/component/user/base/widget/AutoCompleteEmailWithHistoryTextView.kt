/*
 * An email field with an autocomplete dropdown. The dropdown lists saved email history while the
 * field is blank and domain suffixes once text is typed. performFiltering cuts the typed text down
 * to its "@domain" part, or to "@" alone, before the adapter's filter sees it. replaceText and the
 * adapter's rows join the part before "@" to a chosen suffix. The inner adapter keeps one list,
 * datas, guarded by mLock; setList swaps it between the history and suffix sources, and
 * publishResults checks the field again to pick which one to show.
 */
package lib.component.user.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import lib.base.business.base.constant.SPConstants
import lib.base.business.utils.Utils
import lib.base.common.utils.ActivityUtils
import lib.base.common.utils.LogUtils
import lib.base.common.utils.setSingleClickListener
import lib.component.user.R

/**
 * @description 带输入过滤和历史记录功能的EditText
 */
class AutoCompleteEmailWithHistoryTextView(context: Context, attrs: AttributeSet?) :
    AppCompatAutoCompleteTextView(context, attrs), View.OnFocusChangeListener {
    /**
     * Kept as a field so onFocusChange can switch the adapter's data source after it has been
     * attached.
     */
    private val mAdapter: AutoCompleteEmailWithHistoryAdapter

    init {
        //至少输入1个字符
        threshold = 1
        // The inner adapter reads the saved history when it is built and reads this view's current
        // text each time it filters or draws a row.
        mAdapter = AutoCompleteEmailWithHistoryAdapter()
        setAdapter(mAdapter)
        //点击一直显示提示
        setSingleClickListener { showDropDown() }
    }

    /**
     * Acts only on gaining focus with a valid context. A blank field selects history and any text
     * selects suffixes. runCatching swallows any exception thrown while switching or showing the
     * dropdown.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        kotlin.runCatching {
            //加载数据
            if (hasFocus) {
                if (ActivityUtils.isValidContext(context)) {
                    mAdapter.isUserHistory(text.isNullOrBlank())
                }
            }
        }
    }

    override fun performFiltering(text: CharSequence?, keyCode: Int) {
        //过滤输入的数据进行匹配参数，并控制邮箱后缀服务器电子邮件启动
        val filter = text.toString()
        //check if there already contains @
        val indexEmailDomain = filter.indexOf("@")
        if (indexEmailDomain == -1) {
            super.performFiltering("@", keyCode)
        } else {
            // The substring starts at the first "@" and includes it, matching the form of the
            // suffix entries.
            val emailDomain = filter.substring(indexEmailDomain)
            super.performFiltering(emailDomain, keyCode)

        }
    }

    override fun replaceText(text: CharSequence?) {
        //选择邮件服务器后将整条邮件后缀带入。
        var userName = this.text.toString()
        //check if there already contains @
        val indexEmailDomain = userName.indexOf("@")
        if (indexEmailDomain != -1) {
            userName = userName.substring(0, indexEmailDomain)
        }
        super.replaceText("$userName$text")
    }

    /**
     * Returning true lets filtering run even on empty text, so threshold is not checked when
     * deciding whether to filter.
     */
    override fun enoughToFilter(): Boolean {
        return true
    }

    /**
     * 自定义Adapter的实现
     */
    inner class AutoCompleteEmailWithHistoryAdapter : BaseAdapter(), Filterable {
        //邮箱后缀集合
        private val emailSuffix: ArrayList<String> = arrayListOf(
            "@gmail.com",
            "@hotmail.com",
            "@yahoo.es",
            "@hotmail.es",
            "@yahoo.com",
            "@telefonica.net",
            "@outlook.com",
            "@msn.com",
            "@live.com",
            "@icloud.com"
        )

        //邮箱历史记录集合
        val userEmailHistory = Utils.getUserFillHistory(SPConstants.SP_USER_EMAIL_HISTORY)

        //原始数据
        private fun getOriginValues(): List<String> {
            // Called from the filter under mLock. The source depends on the field's text at that
            // moment, not on the filter key.
            return if (text.isNullOrBlank()) {
                userEmailHistory
            } else {
                emailSuffix
            }
        }

        //是否是维护历史记录的状态
        var mIsHistory = true
        /**
         * Backs getCount, getItem and the rows. It is filled from history in the init block at the
         * end of the class and replaced only through setList.
         */
        private val datas: ArrayList<String>
        /**
         * Guards the clearing and refilling in setList and the copying of source values in the
         * filter.
         */
        private val mLock = Any()
        override fun getCount(): Int {
            return datas.size
        }

        override fun getItem(position: Int): String {
            return datas[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: LayoutInflater.from(context).inflate(
                R.layout.user_item_auto_complete_address,
                null
            )
            val address: String
            if (mIsHistory) {
                address = getItem(position)
            } else {
                var userName = text.toString()
                //check if there already contains @
                val indexEmailDomain = userName.indexOf("@")
                if (indexEmailDomain != -1) {
                    userName = userName.substring(0, indexEmailDomain)
                }
                address = "$userName${getItem(position)}"
            }
            val textView: TextView? = view.findViewById(R.id.tv_address_tips)
            textView?.run {
                text = address
                setSingleClickListener {
                    this@AutoCompleteEmailWithHistoryTextView.setText(address)
                    // Called inside the TextView scope, so the cursor is placed at the end of the
                    // outer field.
                    setSelection(address.length)
                    dismissDropDown()
                }
            }
            return view
        }

        /**
         * 根据是否为历史记录状态切换数据，并显示下拉列表
         */
        fun isUserHistory(isHistory: Boolean) {
            // The list is reloaded only when the mode changes. The dropdown opens whenever datas
            // is non-empty, even if nothing was reloaded.
            if (isHistory != mIsHistory) {
                mIsHistory = isHistory
                if (!isHistory) {
                    LogUtils.d("AutoCompleteEmailWithHistoryAdapter set suffix")
                    setList(emailSuffix)
                } else {
                    LogUtils.d("AutoCompleteEmailWithHistoryAdapter set history")
                    setList(userEmailHistory)
                }
            }
            if (datas.isNotEmpty()) {
                showDropDown()
            }
        }

        /**
         * 设置数据集合
         */
        fun setList(list: List<String>?) {
            // Clears first, so a null list leaves the adapter empty. The change is announced while
            // the lock is still held.
            synchronized(mLock) {
                datas.clear()
                list?.also {
                    datas.addAll(list)
                }
                notifyDataSetChanged()
            }
        }

        override fun getFilter(): Filter {
            return object : Filter() {
                /**
                 * An empty prefix returns a copy of the whole source. A one-character key such as
                 * "@" returns every entry unfiltered. Longer keys keep entries that start with the
                 * key, or that contain a space-separated word starting with it. Reaching an entry
                 * equal to the key stops the scan without adding that entry.
                 */
                override fun performFiltering(prefix: CharSequence?): FilterResults {
                    val results = FilterResults()
                    if (prefix.isNullOrEmpty()) {
                        // Reset to the full list
                        val values: MutableList<String>
                        synchronized(mLock) { values = ArrayList(getOriginValues()) }

                        results.values = values
                        results.count = values.size
                        return results
                    }
                    val key = prefix.toString().toLowerCase()
                    val values: MutableList<String>
                    synchronized(mLock) { values = ArrayList(getOriginValues()) }
                    val count = values.size
                    if (key.length > 1) {
                        val newValues = ArrayList<String>()
                        // 输入框为空时匹配历史记录，否则匹配常用邮箱服务器后缀
                        for (v in 0 until count) {
                            val value = values[v]
                            val valueLower = value.toLowerCase()
                            // 判断其中是否有相同的字符串
                            if (valueLower == key) {
                                break
                            }
                            if (valueLower.startsWith(key)) {
                                newValues.add(value)
                            } else {
                                // Suffix entries contain no spaces, so this word split only
                                // matters for source entries that do.
                                val words: Array<String> =
                                    valueLower.split(" ").toTypedArray()

                                // To match against a search key consisting of multiple terms,
                                // the words in the value do not need to be contiguous,
                                // and can appear in any order.
                                for (wordStart in words) {
                                    if (wordStart.startsWith(key)) {
                                        newValues.add(value)
                                        break
                                    }
                                }
                            }
                        }
                        results.values = newValues
                        results.count = newValues.size
                    } else {
                        results.values = values
                        results.count = count
                    }
                    return results
                }

                override fun publishResults(
                    constraint: CharSequence?,
                    results: FilterResults?
                ) {
                    // The mode comes from the field's text, not from the constraint. A blank field
                    // always shows the full history, whatever the filter returned.
                    mIsHistory = text.isNullOrBlank()
                    if (mIsHistory) {
                        setList(userEmailHistory)
                    } else {
                        setList(results?.values as? List<String>)
                    }
                }
            }
        }

        init {
            // Placed last so datas starts out as history, in line with mIsHistory starting true.
            datas = ArrayList(userEmailHistory)
        }
    }
}
