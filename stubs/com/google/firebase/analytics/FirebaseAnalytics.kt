// Stand-in for Firebase Analytics' FirebaseAnalytics (Google's Firebase SDK, not usable here), written from the app's calls.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle

/** Analytics events, kept in memory in the order they were logged; nothing is sent. */
class FirebaseAnalytics private constructor() {

    /** One logged event: its name and a copy of its parameters. */
    class LoggedEvent(val name: String, val params: Bundle?)

    private val events = mutableListOf<LoggedEvent>()

    val loggedEvents: List<LoggedEvent>
        get() = synchronized(events) { events.toList() }

    fun logEvent(name: String, params: Bundle?) {
        synchronized(events) { events.add(LoggedEvent(name, params?.let(::Bundle))) }
    }

    object Param {
        const val ITEM_NAME = "item_name"
    }

    companion object {
        private val shared by lazy { FirebaseAnalytics() }

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = shared
    }
}
