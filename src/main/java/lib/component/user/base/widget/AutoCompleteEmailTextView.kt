/*
 * Completes email addresses by offering a fixed list of domain suffixes after whatever the user
 * typed before the first "@". Filtering runs on the part from "@" onward. Both replaceText and
 * each row rebuild the full address as the local part plus a suffix. Clicking a row sets that
 * address, closes the drop-down and passes the address to the listener set with setListener.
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
import lib.base.common.utils.LogUtils
import lib.base.common.utils.setSingleClickListener
import lib.component.user.R

class AutoCompleteEmailTextView:AppCompatAutoCompleteTextView {

    private val datas = arrayOf(
            "@gmail.com", "@hotmail.com","@yahoo.es","@hotmail.es","@yahoo.com","@telefonica.net",
            "@outlook.com","@msn.com","@live.com","@icloud.com"
    )
    private val mAdapter:AutoCompleteEmailAdapter
    private var listener:OnAutoCompleteEmailSelectedListener?=null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        threshold = 1
        mAdapter = AutoCompleteEmailAdapter(context, datas,object : OnAutoCompleteEmailSelectedListener{
            override fun onSelected(email: String) {
                LogUtils.d("AutoCompleteEmailTextView onSelected:$email")
                setText(email)
                // Moves the cursor to the end of the new address before the list closes.
                setSelection(email.length)
                dismissDropDown()
                this@AutoCompleteEmailTextView.listener?.onSelected(email)
            }
        })
        setAdapter(mAdapter)
    }

    override fun replaceText(text: CharSequence?) {
        val lastStr = this.text.toString().indexOf("@")
        val tempStr:String
        if (lastStr != -1){
            tempStr = this.text.toString().substring(0,lastStr)
        }else{
            tempStr = this.text.toString()
        }
        super.replaceText("$tempStr$text")
    }

    override fun performFiltering(text: CharSequence?, keyCode: Int) {
        val query = text.toString()
        val lastStr = query.indexOf("@")
        // Without an "@", the filter gets "@", which starts every suffix, so all are offered.
        // Otherwise it gets the part from the first "@", so "ana@ho" filters by "@ho" and leaves
        // the two hotmail entries.
        if (lastStr == -1){
            super.performFiltering("@", keyCode)
        }else{
            val query = query.substring(lastStr)
            super.performFiltering(query, keyCode)
        }

    }

    inner class AutoCompleteEmailAdapter(context: Context,emailsSuffix:Array<String>, private val listener: OnAutoCompleteEmailSelectedListener) : ArrayAdapter<String>(context, R.layout.user_item_auto_complete_address, emailsSuffix) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val itemView = convertView?: LayoutInflater.from(context).inflate(R.layout.user_item_auto_complete_address, null)

            // Each row shows the full address built from the field's current text, so the rows
            // follow edits to the local part.
            val key = this@AutoCompleteEmailTextView.text.toString()
            val lastStr = key.indexOf("@")
            val finalEmail:String = if (lastStr != -1){
                "${key.substring(0,lastStr)}${getItem(position)}"
            }else{
                "$key${getItem(position)}"
            }

            itemView.findViewById<TextView>(R.id.tv_address_tips)?.let {
                it.text = finalEmail
                it.setSingleClickListener { listener.onSelected(finalEmail) }
            }

            return itemView
        }
    }

    fun setListener(listener: OnAutoCompleteEmailSelectedListener){
        this.listener = listener
    }

    interface OnAutoCompleteEmailSelectedListener{
        fun onSelected(email:String)
    }
}
