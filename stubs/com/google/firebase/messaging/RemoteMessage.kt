// Stand-in for Firebase Cloud Messaging's RemoteMessage (Google's Firebase SDK, not usable here), written from the app's calls.
package com.google.firebase.messaging

/** A push message: the key/value data its sender put in it. */
class RemoteMessage private constructor(val to: String?, val data: Map<String, String>) {

    override fun toString(): String = "RemoteMessage(to=$to, data=$data)"

    /** Builds a message to [to] (a token or "/topics/<name>"). */
    class Builder(private val to: String) {
        private val data = LinkedHashMap<String, String>()

        fun addData(key: String, value: String): Builder = apply { data[key] = value }
        fun setData(data: Map<String, String>): Builder = apply { this.data.clear(); this.data.putAll(data) }
        fun build(): RemoteMessage = RemoteMessage(to, HashMap(data))
    }
}
