package lib.common.datasource.entity.news.user

/**
 * The cities of a region, for the address form's city picker; each with its state or province.
 */
data class RegionCities(
    val cities: List<City>? = null
) {
    data class City(
        val city: String? = null,
        val province: String? = null
    )
}
