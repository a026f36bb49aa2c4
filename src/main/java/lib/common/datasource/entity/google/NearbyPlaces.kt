package lib.common.datasource.entity.google

/**
 * Google Places' places near a location; results are read only when status is "OK".
 */
data class NearbyPlaces(
    val results: List<PlaceInfo>? = null,
    val status: String? = null
)
