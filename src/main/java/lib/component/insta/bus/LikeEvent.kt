/*
 * Reports a like, unlike or failed result for a post and its count.
 */
package lib.component.insta.bus

class LikeEvent(val status: Int = -1, val postId: String? = null, val likeNum: Int? = null) {

    companion object {
        const val LIKE = 1
        const val UNLIKE = 0
        const val FAIL = -1
    }
}
