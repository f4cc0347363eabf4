// Stand-in for Play services tasks' Tasks (Google Play services, not usable here), written from the app's calls.
package com.google.android.gms.tasks

import java.util.concurrent.ExecutionException

object Tasks {

    /** Blocks until [task] is complete; returns its result or throws its exception in an ExecutionException. */
    @JvmStatic
    @Throws(ExecutionException::class, InterruptedException::class)
    fun <TResult> await(task: Task<TResult>): TResult {
        task.await()
        task.exception?.let { throw ExecutionException(it) }
        return task.result
    }

    @JvmStatic
    fun <TResult> forResult(result: TResult): Task<TResult> = TaskCompletionSource<TResult>().apply { setResult(result) }.task

    @JvmStatic
    fun <TResult> forException(e: Exception): Task<TResult> = TaskCompletionSource<TResult>().apply { setException(e) }.task
}
