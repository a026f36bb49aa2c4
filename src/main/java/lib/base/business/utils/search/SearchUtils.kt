package lib.base.business.utils.search

import com.google.gson.reflect.TypeToken
import lib.base.business.base.constant.SPConstants
import lib.base.common.utils.SPUtils
import lib.base.common.utils.json2Obj
import lib.base.common.utils.obj2Json

/**
 * The words searched on this device, newest first, kept as a JSON list under
 * SPConstants.SEARCH_HISTORY.
 */
object SearchUtils {

    fun getSearchHistories(): MutableList<String> =
        SPUtils.spGetString(SPConstants.SEARCH_HISTORY)
            .takeIf { it.isNotBlank() }
            ?.json2Obj<MutableList<String>>(object : TypeToken<MutableList<String>>() {}.type)
            ?: mutableListOf()

    /** A word searched again moves to the front; a blank word is not kept. */
    fun addSearchHistory(query: String) {
        if (query.isBlank()) return
        val list = getSearchHistories()
        list.remove(query)
        list.add(0, query)
        SPUtils.spPut(SPConstants.SEARCH_HISTORY, list.obj2Json())
    }

    fun clearSearchHistories() {
        SPUtils.spPut(SPConstants.SEARCH_HISTORY, "")
    }
}
