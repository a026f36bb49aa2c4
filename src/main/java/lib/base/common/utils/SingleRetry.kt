package lib.base.common.utils

import io.reactivex.Single as i0_2

import java.util.concurrent.TimeUnit

import io.reactivex.functions.Function as o_2

/**
 * 发生异常时延迟重试，超过最大重试次数后把异常继续抛出
 * 用法：使用 .retryWhen(SingleRetry(5, 1000))
 */
class SingleRetry(
    private val maxRetries: Int = 5,//最大重试次数
    private val retryDelayMillis: Int = 2000//重试间隔（毫秒）
) : o_2<i0_2<out Throwable>, i0_2<*>> {
    /**
     * This is never reset, so every subscription sharing one instance draws on a single retry
     * budget. Use a new instance per retryWhen.
     */
    private var retryCount = 0//已重试次数

    @Throws(Exception::class)
    override fun apply(attempts: i0_2<out Throwable>): i0_2<*> {
        return attempts.flatMap(o_2<Throwable, i0_2<*>> { t: Throwable ->
            //未超过最大次数时延迟后重试
            if (++retryCount <= maxRetries) {
                LogUtils.log("SingleRetry get error, it will try after $retryDelayMillis millisecond, retry count $retryCount")
                return@o_2 i0_2.timer(
                    retryDelayMillis.toLong(),
                    TimeUnit.MILLISECONDS
                )
            }
            //超过最大次数，把异常继续抛出
            return@o_2 i0_2.error<Any>(t)
        })
    }
}
