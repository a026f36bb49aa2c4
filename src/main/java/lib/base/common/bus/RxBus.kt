package lib.base.common.bus

import io.reactivex.Flowable
import io.reactivex.processors.FlowableProcessor
import io.reactivex.processors.PublishProcessor
import java.util.concurrent.ConcurrentHashMap

/**
 * The app's event bus. post reaches current subscribers; postWithLast also keeps the event as the last one of
 * its type, which toLastFlowable hands to later subscribers first (sticky).
 */
class RxBus private constructor() {
    private val bus: FlowableProcessor<Any> = PublishProcessor.create<Any>().toSerialized()
    private val lastEvents = ConcurrentHashMap<Class<*>, Any>()

    fun post(event: Any) {
        bus.onNext(event)
    }

    fun postWithLast(event: Any) {
        lastEvents[event.javaClass] = event
        bus.onNext(event)
    }

    fun <T> toFlowable(eventType: Class<T>): Flowable<T> = bus.ofType(eventType)

    fun <T> toLastFlowable(eventType: Class<T>): Flowable<T> {
        val last = lastEvents[eventType]
        val events = toFlowable(eventType)
        return if (last == null) events else events.startWith(eventType.cast(last)!!)
    }

    fun removeLast(eventType: Class<*>) {
        lastEvents.remove(eventType)
    }

    companion object {
        private val instance by lazy { RxBus() }

        @JvmStatic
        fun getDefault(): RxBus = instance
    }
}
