// Stand-in for Firebase Crashlytics' FirebaseCrashlytics (Google's Firebase SDK, not usable here), written from the app's calls.
package com.google.firebase.crashlytics

/** Non-fatal crash reports, kept in memory in the order they were recorded; nothing is sent. */
class FirebaseCrashlytics private constructor() {

    private val exceptions = mutableListOf<Throwable>()

    val recordedExceptions: List<Throwable>
        get() = synchronized(exceptions) { exceptions.toList() }

    fun recordException(throwable: Throwable) {
        synchronized(exceptions) { exceptions.add(throwable) }
    }

    companion object {
        private val shared by lazy { FirebaseCrashlytics() }

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = shared
    }
}
