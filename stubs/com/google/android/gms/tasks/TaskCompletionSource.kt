// Stand-in for Play services tasks' TaskCompletionSource (Google Play services, not usable here), written from the app's calls.
package com.google.android.gms.tasks

/** Makes a [Task] and completes it, once. */
class TaskCompletionSource<TResult> {
    val task: Task<TResult> = Task()

    fun setResult(result: TResult) = task.complete(result, null)

    fun setException(e: Exception) = task.complete(null, e)
}
