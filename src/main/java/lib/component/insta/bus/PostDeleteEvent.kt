/*
 * Reports a post deletion result as SUCCESS or FAIL, with the post id.
 */
package lib.component.insta.bus

class PostDeleteEvent(val status: Int = -1, val postId: String? = null) {

    companion object {
        const val SUCCESS = 1
        const val FAIL = 0
    }
}
