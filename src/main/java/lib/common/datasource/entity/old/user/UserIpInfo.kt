/*
 * Holds location and source details tied to an IP; nullable fields default to null, and the three
 * Boolean flags default to true.
 */
package lib.common.datasource.entity.old.user

data class UserIpInfo(
    val anonyid: String?=null,
    val bot: Boolean=true,
    val city: String?=null,
    val fromfb: Boolean=true,
    val fromtest: Boolean=true,
    val ip: String?=null,
    val latitude: Double?=null,
    val longtitude: Double?=null,
    val postal: String?=null,
    val region: String=""
)
