package lib.common.datasource.entity.news.user

/**
 * The cities of a region, for the address form; the callers read no field of it.
 */
class RegionCities
