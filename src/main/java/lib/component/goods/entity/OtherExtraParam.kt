package lib.component.goods.entity

/** Body of activity/other/extra_stats: the items whose stats are asked for. */
data class OtherExtraParam(
    val items: List<OtherExtraParamItem>
)
