package lib.base.business.entity

/**
 * The base of the request bodies that the app posts as JSON.
 */
open class BasePostRequest
