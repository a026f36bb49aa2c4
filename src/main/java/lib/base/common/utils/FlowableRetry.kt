package lib.base.common.utils

import io.reactivex.functions.Function as Mapper

import io.reactivex.Flowable as Stream

import java.util.concurrent.TimeUnit

/**
 * FlowableRetry
 * fixed delay type
 */
class FlowableRetry(private val maxRetries: Int = 5, private val retryDelayMillis: Int = 2000) :
    Mapper<Stream<out Throwable>, Stream<*>> {
    /**
     * The count lives on the instance and is never reset, so reusing one instance shares the retry
     * budget.
     */
    private var retryCount = 0

    override fun apply(
        attempts: Stream<out Throwable>
    ): Stream<*> {
        // With the defaults, up to 5 retries run 2000 ms apart. The next error is then passed on.
        return attempts.flatMap { e ->
            if (++retryCount <= maxRetries) {
                LogUtils.log("FlowableRetry get error, it will try after $retryDelayMillis millisecond, retry count $retryCount")
                Stream.timer(retryDelayMillis.toLong(), TimeUnit.MILLISECONDS)
            } else {
                Stream.error<Long>(e)
            }
        }
    }
}
