// Stand-in for Play services base's GoogleApiClient (Google Play services, not usable here), written from the app's calls.
package com.google.android.gms.common.api

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper

/**
 * The older connection to Google Play services. The stand-in services are always there, so
 * [connect] succeeds: the callbacks hear onConnected on the main loop's next turn.
 */
class GoogleApiClient private constructor(
    val context: Context,
    private val connectionCallbacks: List<ConnectionCallbacks>
) {
    var isConnected = false
        private set
    private var connecting = false

    fun connect() {
        if (isConnected || connecting) return
        connecting = true
        Handler(Looper.getMainLooper()).post {
            if (connecting) {
                connecting = false
                isConnected = true
                connectionCallbacks.forEach { it.onConnected(null) }
            }
        }
    }

    fun disconnect() {
        connecting = false
        isConnected = false
    }

    interface ConnectionCallbacks {
        fun onConnected(connectionHint: Bundle?)
        fun onConnectionSuspended(cause: Int)
    }

    interface OnConnectionFailedListener {
        fun onConnectionFailed(result: com.google.android.gms.common.ConnectionResult)
    }

    class Builder(private val context: Context) {
        private val callbacks = mutableListOf<ConnectionCallbacks>()
        private val apis = mutableListOf<Api>()

        fun addConnectionCallbacks(listener: ConnectionCallbacks): Builder = apply { callbacks.add(listener) }

        /** Connection never fails here, so the listener is never called. */
        fun addOnConnectionFailedListener(listener: OnConnectionFailedListener): Builder = this

        fun addApi(api: Api): Builder = apply { apis.add(api) }

        fun build(): GoogleApiClient {
            check(apis.isNotEmpty()) { "must call addApi() to add at least one API" }
            return GoogleApiClient(context.applicationContext, callbacks.toList())
        }
    }
}
