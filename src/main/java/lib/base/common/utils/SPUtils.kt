/*
 * Hands out MMKV instances by ID and reads or writes string and boolean keys in one private
 * SharedPreferences file. init must run first, because it initializes MMKV, turns off its
 * process-mode checker and opens the file. Until sp is set, the sp getters return the caller's
 * default and both spPut overloads return without writing.
 */
package lib.base.common.utils

import android.content.Context
import android.content.SharedPreferences

import com.tencent.mmkv.MMKV

object SPUtils {
    /**
     * 不传或传空（null或空白字符串）时返回默认的多进程MMKV，否则返回对应ID的MMKV
     */
    fun getInstance(id: String? = null): MMKV {
        // A null or blank ID, such as "  ", falls through to the default multi-process instance.
        // Any other ID is opened with the one-argument mmkvWithID.
        val mmkv = id?.takeUnless { it.isBlank() }?.let {
            MMKV.mmkvWithID(it)
        } ?: MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null)
        return mmkv
    }

    fun getInstanceById(id: String?): MMKV {
        return MMKV.mmkvWithID(id, MMKV.MULTI_PROCESS_MODE)
    }

    private var sp: SharedPreferences? = null

    fun init(context: Context?) {
        MMKV.initialize(context)
        MMKV.disableProcessModeChecker()
        sp = context?.getSharedPreferences("cloudmall_android", Context.MODE_PRIVATE)
    }

    fun spGetBoolean(key: String, value: Boolean = false): Boolean {
        return sp?.getBoolean(key, value) ?: value
    }

    fun spGetString(key: String, default: String = ""): String {
        return sp?.getString(key, default) ?: default
    }

    fun spPut(key: String, value: String?, isCommit: Boolean = false) {
        if (sp == null) {
            return
        }
        if (isCommit) {
            sp!!.edit().putString(key, value).commit()
        } else {
            //apply异步写入文件，需要写入结果时使用commit
            sp!!.edit().putString(key, value).apply()
        }
    }

    fun spPut(key: String, value: Boolean, isCommit: Boolean = false) {
        if (sp == null) {
            return
        }
        if (isCommit) {
            sp!!.edit().putBoolean(key, value).commit()
        } else {
            //apply异步写入文件，需要写入结果时使用commit
            sp!!.edit().putBoolean(key, value).apply()
        }
    }
}
