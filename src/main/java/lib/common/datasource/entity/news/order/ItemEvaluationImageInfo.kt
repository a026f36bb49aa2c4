package lib.common.datasource.entity.news.order

import android.net.Uri

data class ItemEvaluationImageInfo(
    var local: Uri,
    var uploadedUrl: String? = null,

    ) {
    /**
     * 这个equals进行过重写，不影响内部元素本身的比较结果
     */
    override fun equals(other: Any?): Boolean {
        // Only local is compared, so an entry matches the same picked Uri whether or not
        // uploadedUrl is set.
        if (other is ItemEvaluationImageInfo) {
            return local == other.local
        }
        return super.equals(other)
    }

    // Must agree with equals, which compares only the local uri
    override fun hashCode(): Int {
        return local.hashCode()
    }
}
