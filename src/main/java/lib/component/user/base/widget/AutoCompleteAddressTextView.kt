/*
 * Turns typed text into place suggestions in a drop-down and reports the address components of the
 * place the user picks. Text from performFiltering goes through querySubject, which debounces it
 * and calls CommonApi.getPlacePredictions. showNearbySearch fills the same adapter from
 * CommonApi.nearbySearch instead. Both lists start with a header row that has no place_id, and the
 * adapter draws it as a label rather than a choice. Clicking a real row calls getPlaceDetail and
 * passes the components to the listener set with setListener. Predictions run only once
 * setRegionCode has set a non-blank region.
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
import java.util.UUID
import java.util.concurrent.TimeUnit
import io.reactivex.subjects.PublishSubject
import io.reactivex.disposables.CompositeDisposable
import lib.base.business.api.CommonApi
import lib.base.business.utils.LogEventUtils
import lib.base.common.http.ApiException
import lib.base.common.utils.ActivityUtils
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.ToastUtil
import lib.base.common.utils.addTo
import lib.base.common.utils.compatStyle
import lib.base.common.utils.setSingleClickListener
import lib.common.datasource.entity.google.AddressComponent
import lib.common.datasource.entity.google.PlaceInfo
import lib.component.user.R
import org.json.JSONObject

class AutoCompleteAddressTextView : AppCompatAutoCompleteTextView {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Receives each query of three or more characters from performFiltering; the chain built in
     * init consumes it.
     */
    private val querySubject = PublishSubject.create<String>()
    private var mCompositeDisposable = CompositeDisposable()
    private val mAdapter: AutoCompleteAddressAdapter

    /**
     * Blank means no session is open. The prediction chain creates a random UUID on the first
     * query and reuses it for later queries, and a detail reply sets it back to blank so that the
     * next typing starts a new one.
     */
    private var sessionToken: String = ""
    private var listener: OnPlaceDetailReturnListener? = null

    interface OnPlaceDetailReturnListener {
        fun onResult(addressComponents: List<AddressComponent>)
    }

    private var regionCode = ""

    /**
     * Not set to true here; a cached hit, a failed request, or a finished request with a valid
     * context sets it back to false.
     */
    var isNearbySearching: Boolean = false
    /**
     * Holds the last non-empty nearby result, header included, so later calls to showNearbySearch
     * reuse it without a request; nothing here clears it.
     */
    private var cacheNearbyAddresses: List<PlaceInfo>? = null

    init {
        // One character is enough for the widget to try filtering; performFiltering enforces the
        // real minimum of three.
        threshold = 1
        mAdapter = AutoCompleteAddressAdapter(context, object : OnAutoCompleteAddressSelectedListener {
            override fun onSelected(placeId: String?) {
                // Header rows carry no place_id, so a blank id sends no request.
                if (!placeId.isNullOrBlank()) {
                    // The same session token goes with the detail request. Any reply clears the
                    // token, whatever its status. On an error the token stays, and the next
                    // predictions reuse it.
                    CommonApi.getPlaceDetail(placeId, sessionToken)
                            .compose(SchedulerUtils.applySchedulers())
                            .subscribe({ placeRequestInfo ->
                                sessionToken = ""
                                if (placeRequestInfo.status == "OK") {
                                    // Only a reply with status OK and non-null components reaches
                                    // the listener; otherwise nothing is reported.
                                    placeRequestInfo.result?.address_components?.let { listener?.onResult(it) }
                                }
                            }, {
                                it.printStackTrace()
                            }).addTo(mCompositeDisposable)
                }
            }
        })
        setAdapter(mAdapter)
        // The 400 ms debounce sends only text that has stood still that long: typing "Main", "Main
        // S" and "Main St" quickly yields one request, for "Main St". Queries that arrive while
        // regionCode is blank are dropped, not held.
        querySubject
                .debounce(400, TimeUnit.MILLISECONDS)
                .filter { regionCode.isNotBlank() }
                .subscribe {
                    LogUtils.d("EmailAutoCompleteTextView[$isFocused]after query------$it")
                    if (sessionToken.isBlank()) {
                        sessionToken = UUID.randomUUID().toString()
                    }
                    CommonApi.getPlacePredictions(it, regionCode, sessionToken)
                            .map {
                                mutableListOf<PlaceInfo>().apply {
                                    // Predictions without a place_id are left out, so every
                                    // non-header row can be selected; a status other than OK gives
                                    // an empty list.
                                    if (it.status == "OK") {
                                        it.predictions?.forEach { subInfo ->
                                            if (!subInfo.place_id.isNullOrBlank()) {
                                                add(subInfo)
                                            }
                                        }
                                    }
                                    // Header row shown above the predictions
                                    if (isNotEmpty()) {
                                        // The header goes in only when there is at least one
                                        // prediction, so an empty reply never shows a lone label.
                                        add(0, PlaceInfo())
                                    }
                                }
                            }
                            .compose(SchedulerUtils.applySchedulers())
                            .subscribe({
                                // An empty list and an error both clear the adapter, so
                                // suggestions for an earlier query do not linger.
                                if (it.isEmpty()) {
                                    mAdapter.setList(null)
                                } else {
                                    mAdapter.setList(it)
                                }
                            }, {
                                it.printStackTrace()
                                mAdapter.setList(null)
                            }).addTo(mCompositeDisposable)

                }
    }


    /**
     * Left empty, so picking a row never writes into the field; the row's click listener and the
     * detail request handle the choice.
     */
    override fun replaceText(text: CharSequence?) {

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels the requests added with addTo, so no pending reply updates the adapter after the
        // view is gone. The container stays usable if the view is attached again.
        mCompositeDisposable.clear()
    }

    /**
     * Always allows filtering, so the widget calls performFiltering on every change; the length
     * check lives there.
     */
    override fun enoughToFilter(): Boolean {
        return true
    }

    /**
     * Reads the field's current text rather than the text passed in. With three or more characters
     * while focused, the text both feeds querySubject and runs the adapter's filter, which only
     * republishes the current rows. Shorter text or a lost focus closes the drop-down.
     */
    override fun performFiltering(text: CharSequence?, keyCode: Int) {
        val query = getText().toString()
        if (query.length >= 3 && isFocused) {
            LogUtils.d("EmailAutoCompleteTextView query------$query")
            querySubject.onNext(query)
            super.performFiltering(query, keyCode)
        } else {
            dismissDropDown()
        }
    }

    fun setListener(listener: OnPlaceDetailReturnListener) {
        this.listener = listener
    }

    fun setRegionCode(regionCode: String) {
        this.regionCode = regionCode
    }


    /**
     * Setting text without filtering first empties the suggestions, so a later drop-down does not
     * show rows for the old text.
     */
    override fun setText(text: CharSequence?, filter: Boolean) {
        if (!filter) {
            mAdapter.setList(null)
        }
        super.setText(text, filter)
    }

    /**
     * Shows places near the given point under a "location" header. A cached non-empty result
     * appears at once with no request. Otherwise the results are shown only if the context is
     * still valid when they arrive.
     */
    fun showNearbySearch(lat: Double, log: Double) {
        if (cacheNearbyAddresses?.isNotEmpty() == true) {
            mAdapter.setList(cacheNearbyAddresses)
            showDropDown()
            isNearbySearching = false
            LogUtils.e("requestLocation nearby cache")
            return
        }
        // The coordinates go as one "lat,log" string, so 40.4 and -3.7 become "40.4,-3.7".
        CommonApi.nearbySearch("$lat,$log")
                .map {
                    mutableListOf<PlaceInfo>().apply {
                        // A non-OK status is thrown so it takes the same error path as a failed
                        // request: the list is cleared, the flag reset and an error toast shown.
                        if (it.status != "OK") {
                            throw ApiException("nearbySearch status:${it.status}")
                        }
                        it.results?.forEach { subInfo ->
                            if (!subInfo.place_id.isNullOrBlank() && subInfo.plus_code != null) {
                                add(subInfo)
                            }
                        }
                        // Header row marking results from the current location
                        if (isNotEmpty()) {
                            add(0, PlaceInfo("location"))
                        }
                    }
                }
                .compose(SchedulerUtils.applySchedulers())
                .subscribe({
                    LogUtils.e("requestLocation nearby done")
                    context.let { ctx ->
                        if (ActivityUtils.isValidContext(ctx)) {
                            // An empty result clears the list and is not cached, so the next call
                            // goes to the network again.
                            if (it.isEmpty()) {
                                mAdapter.setList(null)
                            } else {
                                cacheNearbyAddresses = it
                                mAdapter.setList(it)
                                showDropDown()
                            }
                            isNearbySearching = false
                        }
                    }
                }, {
                    LogUtils.e("requestLocation nearby fail")
                    it.printStackTrace()
                    mAdapter.setList(null)
                    isNearbySearching = false
                    context?.let { ctx ->
                        ToastUtil.show(ctx, ctx.getString(R.string.common_error_tips))
                    }
                }).addTo(mCompositeDisposable)
    }

    /**
     * Holds the rows of both the prediction and the nearby lists in datas. setList replaces them
     * from outside, and the Filter only republishes them unchanged.
     */
    inner class AutoCompleteAddressAdapter(private val context: Context, private val listener: OnAutoCompleteAddressSelectedListener) : BaseAdapter(), Filterable {
        internal val datas = ArrayList<PlaceInfo>()

        private fun log_address_associate_select(isLocation: Boolean) {
            LogEventUtils.getInstance()
                    .log(JSONObject().apply {
                        put("event", "address_associate_select")
                        put("associate_type", if (isLocation) "location" else "input")
                    })
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val itemView = convertView
                    ?: LayoutInflater.from(context).inflate(R.layout.user_item_auto_complete_address, null)
            val placeInfo = getItem(position)
            val addressView = itemView.findViewById<TextView>(R.id.tv_address_tips)
            // A row with no place_id is a header: it gets the smaller style and a label chosen by
            // whether its display_value is the "location" marker.
            if (placeInfo?.place_id.isNullOrBlank()) {
                addressView?.let {
                    it.compatStyle(R.style.CommonTextStyle12)
                    val isFromLocation = placeInfo?.display_value == "location"
                    it.text = if (isFromLocation) {
                        it.context.getString(R.string.address_street_list_from_location)
                    } else {
                        it.context.getString(R.string.address_street_list_from_association)
                    }
                }
            } else {
                // A recycled convertView may have been a header, so the style and text are set
                // again for every real row.
                addressView?.run {
                    compatStyle(R.style.CommonTextStyle14)
                    text = placeInfo?.display_value
                    setSingleClickListener {
                        dismissDropDown()
                        // The event type comes from the first row: a "location" header marks a
                        // nearby list, and anything else marks typed input.
                        val isLocation = getItem(0)?.display_value == "location"
                        log_address_associate_select(isLocation)
                        // Looks the item up again by position at click time, so it uses whatever
                        // datas holds at that moment.
                        listener.onSelected(getItem(position)?.place_id)
                    }
                }
            }
            return itemView
        }

        fun setList(datas: List<PlaceInfo>?) {
            this.datas.clear()
            if (datas != null) {
                this.datas.addAll(datas)
            }
            notifyDataSetChanged()
        }

        override fun getItem(position: Int): PlaceInfo? {
            if (datas.isEmpty()) {
                return null
            }
            // Positions past the end return the last row instead of throwing: with three rows,
            // position 5 gives index 2.
            return datas[if (position >= datas.size) datas.size - 1 else position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return datas.size
        }

        override fun getFilter(): Filter {
            return object : Filter() {
                /**
                 * Gives the display text of a PlaceInfo, or an empty string; replaceText ignores
                 * it, so a selection does not change the field.
                 */
                override fun convertResultToString(resultValue: Any?): CharSequence {
                    return when (resultValue) {
                        is PlaceInfo -> {
                            resultValue.display_value ?: ""
                        }
                        else -> ""
                    }
                }

                /**
                 * Ignores the constraint and returns a copy of the current rows, since the
                 * prediction request does the matching, not a local search.
                 */
                override fun performFiltering(constraint: CharSequence?): FilterResults {
                    val result = FilterResults()
                    result.values = ArrayList(datas)
                    result.count = datas.size
                    return result
                }

                override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                    (results?.values as? List<PlaceInfo>)?.let {
                        datas.clear()
                        datas.addAll(it)
                        notifyDataSetChanged()
                    }
                }
            }
        }
    }

    interface OnAutoCompleteAddressSelectedListener {
        fun onSelected(placeId: String?)
    }
}
