/*
 * Supplies a retry handler that answers each upstream error with a fixed-delay timer until
 * maxRetries is used up, then re-emits the error. retryCount is per instance and never reset, so
 * one instance's retries are shared by every stream it serves.
 */
package lib.base.common.utils

import io.reactivex.functions.Function

import io.reactivex.Flowable

import java.util.concurrent.TimeUnit

/**
 * FlowableRetry
 * fixed delay type
 */
class FlowableRetry(private val maxRetries: Int = 5, private val retryDelayMillis: Int = 2000) :
    Function<Flowable<out Throwable>, Flowable<*>> {
    private var retryCount = 0

    override fun apply(
        attempts: Flowable<out Throwable>
    ): Flowable<*> {
        // With defaults, errors one to five each wait 2000 ms before resubscribing; the sixth
        // passes through.
        return attempts.flatMap { e ->
            if (++retryCount <= maxRetries) {
                LogUtils.log("FlowableRetry get error, it will try after $retryDelayMillis millisecond, retry count $retryCount")
                Flowable.timer(retryDelayMillis.toLong(), TimeUnit.MILLISECONDS)
            } else {
                Flowable.error<Long>(e)
            }
        }
    }
}
