package lib.base.common.utils

import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.CompletableTransformer
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.MaybeTransformer
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import lib.base.common.http.ApiException
import lib.base.common.http.BaseResponse
import org.reactivestreams.Publisher

/**
 * The app's threading and response handling for RxJava streams.
 */
object SchedulerUtils {

    /** Work on the io pool, results on the main thread; fits Flowable, Observable, Single, Maybe and Completable. */
    class IoMainTransformer<T> : FlowableTransformer<T, T>, ObservableTransformer<T, T>, SingleTransformer<T, T>,
        MaybeTransformer<T, T>, CompletableTransformer {
        override fun apply(upstream: Flowable<T>): Publisher<T> =
            upstream.subscribeOn(io()).observeOn(mainThread())

        override fun apply(upstream: Observable<T>): ObservableSource<T> =
            upstream.subscribeOn(io()).observeOn(mainThread())

        override fun apply(upstream: Single<T>): SingleSource<T> =
            upstream.subscribeOn(io()).observeOn(mainThread())

        override fun apply(upstream: Maybe<T>): MaybeSource<T> =
            upstream.subscribeOn(io()).observeOn(mainThread())

        override fun apply(upstream: Completable): CompletableSource =
            upstream.subscribeOn(io()).observeOn(mainThread())
    }

    @JvmStatic
    fun <T> applySchedulers(): IoMainTransformer<T> = IoMainTransformer()

    @JvmStatic
    fun io(): Scheduler = Schedulers.io()

    @JvmStatic
    fun mainThread(): Scheduler = AndroidSchedulers.mainThread()

    /** The data of a successful BaseResponse, or an ApiException with the server's code and message. */
    @JvmStatic
    fun <T> unwrap(response: BaseResponse<T>, acknowledgement: Boolean = false): T {
        if (!response.isSuccess()) throw ApiException(response.code, response.error)
        // Only an acknowledgement (a `BaseResponse<Any>`) may succeed without data; it hands on the envelope.
        @Suppress("UNCHECKED_CAST")
        return response.data ?: if (acknowledgement) response as T else throw ApiException(response.code, response.error)
    }

    /** Unwraps each BaseResponse of a Flowable, io to main. */
    @JvmStatic
    inline fun <reified T : Any> handleFlowableResult(): FlowableTransformer<BaseResponse<T>, T> =
        FlowableTransformer { upstream -> upstream.map { unwrap(it, T::class == Any::class) }.compose(applySchedulers<T>()) }

    /** Unwraps the BaseResponse of a Single, io to main. */
    @JvmStatic
    inline fun <reified T : Any> handleSingleResult(): SingleTransformer<BaseResponse<T>, T> =
        SingleTransformer { upstream -> upstream.map { unwrap(it, T::class == Any::class) }.compose(applySchedulers<T>()) }

    /** A Flowable that hands on the given data once and completes. */
    @JvmStatic
    fun <T : Any> createData(data: T): Flowable<T> = Flowable.create({ emitter ->
        try {
            emitter.onNext(data)
            emitter.onComplete()
        } catch (e: Exception) {
            emitter.onError(e)
        }
    }, BackpressureStrategy.BUFFER)
}
