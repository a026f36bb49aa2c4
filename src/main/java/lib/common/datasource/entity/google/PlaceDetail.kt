package lib.common.datasource.entity.google

/**
 * Google Places' details of one place (its address components); result is read only when status is "OK".
 */
data class PlaceDetail(
    val result: AddressComponents? = null,
    val status: String? = null
)
