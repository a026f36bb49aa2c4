package lib.component.goods.entity

import com.chad.library.adapter.base.entity.SectionEntity
import lib.common.datasource.entity.news.search.Children

/**
 * A row of the category children list: a title row when it has a header text, else an image
 * row. Both carry the category they search for.
 */
class CategorySectionEntity(val header: String?, val data: Children?) : SectionEntity {

    constructor(data: Children?) : this(null, data)

    override val isHeader: Boolean
        get() = header != null
}
