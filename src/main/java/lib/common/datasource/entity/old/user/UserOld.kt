/*
 * Holds a user record for Gson parsing, with every field nullable and null by default; two fields
 * also accept snake_case keys through alternate names.
 */
package lib.common.datasource.entity.old.user

import com.google.gson.annotations.SerializedName

data class UserOld(
    val avatar: String? = null,
    val id: String? = null,
    @SerializedName(value = "instagramUsername", alternate = ["instagram_username"])
    val instagramUsername: String? = null,
    @SerializedName(value = "isFollowing", alternate = ["is_following"])
    var isFollowing: Boolean? = null,
    val link: String? = null,
)
