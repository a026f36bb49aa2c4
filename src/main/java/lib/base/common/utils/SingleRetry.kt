/*
 * Turns the error stream given to retryWhen into a delayed resubscription for each error, up to
 * maxRetries, and then passes the error through. The counter lives in the instance, so reusing one
 * instance across streams spends the same budget.
 */
package lib.base.common.utils

import io.reactivex.Flowable
import org.reactivestreams.Publisher

import java.util.concurrent.TimeUnit

import io.reactivex.functions.Function

/**
 * 发生异常时延迟重试，超过最大重试次数后把异常继续抛出
 * 用法：使用 .retryWhen(SingleRetry(5, 1000))
 */
class SingleRetry(
    private val maxRetries: Int = 5,//最大重试次数
    private val retryDelayMillis: Int = 2000//重试间隔（毫秒）
) : Function<Flowable<out Throwable>, Publisher<*>> {
    /**
     * Never reset: with maxRetries 5, errors one to five each retry after the delay, and the sixth
     * ends the stream.
     */
    private var retryCount = 0//已重试次数

    @Throws(Exception::class)
    override fun apply(attempts: Flowable<out Throwable>): Publisher<*> {
        return attempts.flatMap(Function<Throwable, Publisher<*>> { t: Throwable ->
            //未超过最大次数时延迟后重试
            if (++retryCount <= maxRetries) {
                LogUtils.log("SingleRetry get error, it will try after $retryDelayMillis millisecond, retry count $retryCount")
                return@Function Flowable.timer(
                    retryDelayMillis.toLong(),
                    TimeUnit.MILLISECONDS
                )
            }
            //超过最大次数，把异常继续抛出
            return@Function Flowable.error<Any>(t)
        })
    }
}
