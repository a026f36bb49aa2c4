/*
 * Keys for values passed between insta screens. INSTA_USER_ID is the key the similarity adapter
 * uses when routing to the follow detail screen.
 */
package lib.component.insta.base

class IntentConstant {
    companion object{
        const val INSTA_USER_ID = "insta_user_id"
        const val INSTA_REQUEST_TYPE = "insta_request_type"
        const val INSTA_HASHTAG = "insta_hash_tag"
        const val INSTA_DEEP_LINK ="insta_deep_link"
        const val INSTA_FOLLOW_POS = "insta_follow_view_pos"

        const val INSTA_POST_CONTENT = "insta_post_content"
        const val INSTA_POST_IMGS = "insta_post_imgs"
        const val INSTA_POST_REPOST = "insta_post_repost"
    }
}
