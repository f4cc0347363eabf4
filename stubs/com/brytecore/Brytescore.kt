// Stand-in for the Brytescore (LeadBooster) tracking SDK (com.brytecore; not served by Maven Central),
// written from the app's calls. Nothing is sent anywhere: each call is recorded in [Brytescore.sent].
package com.brytecore

import android.content.Context

class Brytescore(context: Context, val apiKey: String) {

    /** One call made on a client: its name ("pageView", "authenticated", or a custom event's name) and data. */
    data class Call(val apiKey: String, val name: String, val data: Map<String, Any>)

    companion object {
        /** Every call made on any client, oldest first, for tests to read. */
        val sent: MutableList<Call> = java.util.Collections.synchronizedList(mutableListOf())
    }

    private fun record(name: String, data: Map<String, Any> = emptyMap()) {
        sent.add(Call(apiKey, name, HashMap(data)))
    }

    fun load(packageName: String) = record("load", mapOf("package" to packageName))

    fun devMode(enabled: Boolean) = record("devMode", mapOf("enabled" to enabled))

    fun debugMode(enabled: Boolean) = record("debugMode", mapOf("enabled" to enabled))

    fun pageView(data: HashMap<String, Any>) = record("pageView", data)

    fun killSession() = record("killSession")

    fun registeredAccount(data: HashMap<String, Any>) = record("registeredAccount", data)

    fun authenticated(data: HashMap<String, Any>) = record("authenticated", data)

    fun updatedUserInfo(data: HashMap<String, Any>) = record("updatedUserInfo", data)

    fun brytescore(eventName: String?, data: HashMap<String, Any>) = record(eventName ?: "", data)
}
