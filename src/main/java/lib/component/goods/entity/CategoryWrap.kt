package lib.component.goods.entity

import lib.common.datasource.entity.news.search.Children

/** A top-level category and the section rows (second and third levels) shown for it. */
data class CategoryWrap(
    val category: Children?,
    val categorySections: MutableList<CategorySectionEntity>
)
