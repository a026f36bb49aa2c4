/*
 * Carries a follow or unfollow result for a user or hashtag, with an optional list position.
 */
package lib.component.insta.bus

class FollowEvent(val status: Int = -1, val type: String, val userIdOrHashTag: String? = null, val pos: Int = -1) {

    companion object {
        const val FOLLOW = 1
        const val UNFOLLOW = 0
        const val TYPE_HASHTAG = "HASHTAG"
        const val TYPE_USER = "USER"
    }
}
