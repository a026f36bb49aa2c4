/*
 * Fetches one page of posts from the API service, retries failed requests and follows empty pages
 * by calling itself recursively, then passes each returned post to InstaUtils.processPostData.
 * Retries and follow-up pages share failCount, which sets the wait before each result is handled.
 */
package lib.component.insta.utils

import android.os.SystemClock
import io.reactivex.Flowable
import io.reactivex.functions.Function
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.LogUtils
import lib.common.datasource.entity.old.insta.Posts
import lib.component.insta.api.InstaApiService
import lib.component.insta.entity.FindPostsParam

class InstaFindPostHelper {
    companion object {
        /** A page that still fails after this many retries passes its error on. */
        const val MAX_API_RETRIES = 3
    }

    /**
     * 获取一个作者的帖子
     * @param page 页码
     * @param related_to_post_id 当前帖子id
     * @param author_id 作者id
     * @param hashtag 标签
     * @param failCount 已进行的请求次数，每次请求前会等待 failCount 秒
     */
    fun findPosts(page: Int?, related_to_post_id: String? = null, author_id: String? = null, hashtag: String? = null, failCount: Long = 0): Flowable<Posts>? {
        // Returns null if the service lookup yields null. A failed request becomes a Posts marker
        // for the same page with is_api_fail set: calls with failCount 0, 1 and 2 recover this
        // way, and the call with 3 emits the error, so there are at most four requests.
        return ImageLoaderManager.getInstance().repositoryManager.getService(InstaApiService::class.java)?.findPosts(
            FindPostsParam(
                page,
                related_to_post_id,
                author_id,
                hashtag
            )
        )?.onErrorResumeNext(Function { e: Throwable -> if (failCount < MAX_API_RETRIES) Flowable.just(Posts(next_page = page, is_api_fail = true)) else Flowable.error(e) })?.compose { flow ->
            flow.flatMap { findPostsResult: Posts ->
                SystemClock.sleep(1000 * failCount)
                // The sleep above blocks the thread for failCount seconds, for example 2000 ms
                // before handling the result of the call with failCount 2.
                if (findPostsResult.is_api_fail) {
                    LogUtils.log("findPosts api fail,retry again[$failCount]")
                    findPosts(findPostsResult.next_page, related_to_post_id, author_id, hashtag, failCount + 1)
                } else {
                    // Only request the next page while the current one came back without posts
                    var nextPage: Int? = findPostsResult?.next_page
                    if (nextPage == null || nextPage == -1 || !findPostsResult?.posts.isNullOrEmpty()) {
                        nextPage = null
                    }
                    // Following an empty page also raises failCount, so it waits longer and counts
                    // toward the retry limit. If the recursive call returns null, the current page
                    // is emitted.
                    if (nextPage != null) findPosts(nextPage, related_to_post_id, author_id, hashtag, failCount + 1) ?: Flowable.just(
                        findPostsResult
                    )
                    else Flowable.just(findPostsResult)
                }
            }
        }?.map { findPostsResult ->
            findPostsResult?.posts?.forEach { InstaUtils.processPostData(it) }
            findPostsResult
        }
    }
}
