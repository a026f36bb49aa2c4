package lib.common.datasource.entity.google

/**
 * Google Places' answer to an autocomplete query; predictions are read only when status is "OK".
 */
data class PlacePredictions(
    val predictions: List<PlaceInfo>? = null,
    val status: String? = null
)
