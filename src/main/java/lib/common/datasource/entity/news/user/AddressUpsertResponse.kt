package lib.common.datasource.entity.news.user

/**
 * The reply to saving an address; the callers read no field of it.
 */
class AddressUpsertResponse
