/*
 * Callback a SearchFilterView fires with the chosen sort field and direction.
 */
package lib.component.goods.base.widget

interface OnSearchFilterListener {
    fun onSearch(sort: String, ascending: Boolean)
}
