/*
 * Models an outcome as either a Success holding data or an Error holding a VPThrowable; failure()
 * re-types any result as an Error of another type, keeping an existing throwable or building a new
 * one.
 */
package org.vp.android.apps.search.data.utils

sealed class Result<out T> {
    data class Success<out T>(val data: T) : Result<T>()
    data class Error(val throwable: VPThrowable) : Result<Nothing>()

    override fun toString(): String = when (this) {
        is Success<*> -> "Success[data=$data]"
        is Error -> "Error[exception=$throwable]"
    }

    inline fun <T> failure(): Result<T> {
        return if (this is Error)
            Error(throwable)
        else
            Error(VPThrowable(message = ""))
    }
}
