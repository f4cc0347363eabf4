// Stand-in for Play services tasks' Task (Google Play services, not usable here), written from the app's calls.
package com.google.android.gms.tasks

import android.app.Activity
import android.os.Handler
import android.os.Looper
import java.util.concurrent.CountDownLatch

/**
 * The result of some work that ends once, with a result or an exception. It is completed through
 * its [TaskCompletionSource]. Listeners run on the main thread, once the task is complete; those
 * given with an activity are skipped if that activity is finishing or gone by then.
 */
class Task<TResult> internal constructor() {

    private val done = CountDownLatch(1)
    private val listeners = mutableListOf<Pair<Activity?, () -> Unit>>()
    private var value: TResult? = null
    private var failure: Exception? = null

    val isComplete: Boolean
        get() = done.count == 0L

    val isSuccessful: Boolean
        get() = isComplete && failure == null

    val exception: Exception?
        get() = if (isComplete) failure else null

    /** The result; throws if the task is not complete yet, or wraps its exception if it failed. */
    @Suppress("UNCHECKED_CAST")
    val result: TResult
        get() {
            check(isComplete) { "Task is not yet complete" }
            failure?.let { throw RuntimeException(it) }
            return value as TResult
        }

    fun addOnSuccessListener(listener: OnSuccessListener<in TResult>): Task<TResult> = onSuccess(null, listener)

    fun addOnSuccessListener(activity: Activity, listener: OnSuccessListener<in TResult>): Task<TResult> = onSuccess(activity, listener)

    fun addOnFailureListener(listener: OnFailureListener): Task<TResult> = onFailure(null, listener)

    fun addOnFailureListener(activity: Activity, listener: OnFailureListener): Task<TResult> = onFailure(activity, listener)

    internal fun await() = done.await()

    internal fun complete(result: TResult?, exception: Exception?) {
        val toRun = synchronized(this) {
            check(!isComplete) { "Task is already complete" }
            value = result
            failure = exception
            done.countDown()
            listeners.toList().also { listeners.clear() }
        }
        toRun.forEach { (activity, action) -> post(activity, action) }
    }

    @Suppress("UNCHECKED_CAST")
    private fun onSuccess(activity: Activity?, listener: OnSuccessListener<in TResult>) =
        whenComplete(activity) { if (failure == null) listener.onSuccess(value as TResult) }

    private fun onFailure(activity: Activity?, listener: OnFailureListener) =
        whenComplete(activity) { failure?.let(listener::onFailure) }

    private fun whenComplete(activity: Activity?, action: () -> Unit): Task<TResult> {
        val now = synchronized(this) { isComplete.also { if (!it) listeners.add(activity to action) } }
        if (now) post(activity, action)
        return this
    }

    private fun post(activity: Activity?, action: () -> Unit) {
        mainThread.post {
            if (activity == null || !(activity.isFinishing || activity.isDestroyed)) action()
        }
    }

    private companion object {
        val mainThread by lazy { Handler(Looper.getMainLooper()) }
    }
}
