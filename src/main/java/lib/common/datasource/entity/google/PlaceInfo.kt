package lib.common.datasource.entity.google

/**
 * An address suggestion: the text shown and the place it stands for ("location" marks the
 * current-location row).
 */
data class PlaceInfo(
    val display_value: String? = null,
    val place_id: String? = null
)
