/*
 * Describes one row of a sectioned SKU size list. A header row carries a title, an optional type
 * and size-table entries. A content row wraps a CMSkuWrap.
 */
package lib.base.business.entity

import com.chad.library.adapter.base.entity.SectionEntity
import lib.common.datasource.entity.news.item.SizeTableInfo

/**
 * CM选择尺码模块
 */
class CMSkuSectionEntity(title: String, type: String? = null,sizeTableInfoItems : List<SizeTableInfo>? = null) : SectionEntity {
    var header: String = ""
    val sizeTableInfos: MutableList<SizeTableInfo> = ArrayList()
    var headerType: String? = null
    var data: CMSkuWrap? = null

    init {
        header = title
        headerType = type
        // A null or empty input leaves the list empty, and any items are copied into this entity's
        // own list.
        if (sizeTableInfoItems != null && sizeTableInfoItems.isNotEmpty()) {
            sizeTableInfos.addAll(sizeTableInfoItems)
        }
    }

    constructor() : this("")

    constructor(title: String, data: CMSkuWrap) : this(title) {
        this.data = data
    }

    /**
     * A row is a header whenever data is null, so assigning data later turns it into a content
     * row.
     */
    override val isHeader: Boolean get() = data == null

}
