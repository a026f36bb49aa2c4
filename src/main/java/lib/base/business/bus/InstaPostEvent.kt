/*
 * Carries a post state code, primary image and optional content; failure uses -1, the other states
 * are positive.
 */
package lib.base.business.bus

class InstaPostEvent(
    val status:Int,
    val primaryImg:String,
    val content:String = "",
) {
    companion object{
        const val POST_START = 1
        const val POST_SUCCESS = 2
        const val POST_PROCESS = 3
        const val POST_FAIL = -1
    }
}
