/*
 * One item, by id and type, in OtherExtraParam's list of items.
 */
package lib.component.goods.entity

data class OtherExtraParamItem(
    val id: String?,
    val type: String?
)
