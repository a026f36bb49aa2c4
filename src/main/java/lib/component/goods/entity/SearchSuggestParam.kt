package lib.component.goods.entity

/** Body of search/suggest: the text typed so far. */
data class SearchSuggestParam(
    val query: String
)
