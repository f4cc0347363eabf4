package org.vp.android.apps.search.common.helpers

import timber.log.Timber

/**
 * Log calls of the Java-era code, passed to Timber (planted by the application).
 */
object VPLog {
    @JvmStatic
    fun d(tag: String?, message: String?) = Timber.tag(tag ?: "VP").d(message)

    @JvmStatic
    fun i(tag: String?, message: String?) = Timber.tag(tag ?: "VP").i(message)

    @JvmStatic
    fun w(tag: String?, message: String?) = Timber.tag(tag ?: "VP").w(message)

    @JvmStatic
    fun e(tag: String?, message: String?) = Timber.tag(tag ?: "VP").e(message)
}
