// Stand-in for Google Play services Tasks (com.google.android.gms.tasks), which is served only from
// Google's own repository and can't be had here. A Task of the stand-ins is complete when it is made;
// its listeners run on the main looper, as the real ones do, and an Activity's listeners are dropped
// once that Activity is finishing.
package com.google.android.gms.tasks

import android.app.Activity
import android.os.Handler
import android.os.Looper

fun interface OnCompleteListener<T> { fun onComplete(task: Task<T>) }
fun interface OnSuccessListener<T> { fun onSuccess(result: T) }
fun interface OnFailureListener { fun onFailure(e: Exception) }
fun interface OnCanceledListener { fun onCanceled() }

class Task<T> internal constructor(private val value: T?, val exception: Exception?) {
    val isSuccessful: Boolean get() = exception == null

    /** The result; a failed task throws, as the real one does. */
    @Suppress("UNCHECKED_CAST")
    val result: T get() = exception?.let { throw RuntimeException(it) } ?: value as T

    /** The result, or the task's exception itself when it is of [type]. */
    fun <X : Throwable> getResult(type: Class<X>): T {
        exception?.let { if (type.isInstance(it)) throw type.cast(it)!! }
        return result
    }

    fun addOnCompleteListener(listener: OnCompleteListener<T>) = post(null) { listener.onComplete(this) }
    fun addOnCompleteListener(activity: Activity, listener: OnCompleteListener<T>) = post(activity) { listener.onComplete(this) }
    fun addOnSuccessListener(activity: Activity, listener: OnSuccessListener<T>) =
        post(activity) { if (isSuccessful) listener.onSuccess(result) }
    fun addOnFailureListener(activity: Activity, listener: OnFailureListener) =
        post(activity) { exception?.let(listener::onFailure) }

    /** These tasks are never cancelled. */
    fun addOnCanceledListener(listener: OnCanceledListener) = this

    private fun post(activity: Activity?, call: () -> Unit): Task<T> {
        Handler(Looper.getMainLooper()).post { if (activity == null || !activity.isFinishing) call() }
        return this
    }
}

object Tasks {
    @JvmStatic fun <T> forResult(result: T?): Task<T> = Task(result, null)
    @JvmStatic fun <T> forException(e: Exception): Task<T> = Task(null, e)
}
