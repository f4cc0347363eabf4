// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (Google's Firebase SDK, not usable here), written from the app's calls.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.Collections
import java.util.UUID

/**
 * Push registration, kept in this process: the token is made here once per process and the topic
 * subscriptions are kept in memory. Nothing reaches a push server.
 */
class FirebaseMessaging private constructor() {

    private val localToken: String = UUID.randomUUID().toString()
    private val topics = Collections.synchronizedSet(LinkedHashSet<String>())

    /** The push token of this app install. */
    val token: Task<String>
        get() = Tasks.forResult(localToken)

    /** The topics subscribed to so far. */
    val subscribedTopics: Set<String>
        get() = synchronized(topics) { topics.toSet() }

    /** Subscribes to [topic] (a leading "/topics/" is dropped); fails for a name push topics can't have. */
    fun subscribeToTopic(topic: String): Task<Void?> {
        val name = topic.removePrefix("/topics/")
        if (!TOPIC_NAME.matches(name)) return Tasks.forException(IllegalArgumentException("Invalid topic name: $topic"))
        topics.add(name)
        return Tasks.forResult(null)
    }

    companion object {
        private val TOPIC_NAME = Regex("[a-zA-Z0-9-_.~%]{1,900}")
        private val shared by lazy { FirebaseMessaging() }

        @JvmStatic
        fun getInstance(): FirebaseMessaging = shared
    }
}
