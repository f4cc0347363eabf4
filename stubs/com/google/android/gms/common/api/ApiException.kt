// Stand-in for Play services base's ApiException (Google Play services, not usable here), written from the app's calls.
package com.google.android.gms.common.api

/** A failed Play services call, as the failure of its Task. */
open class ApiException(val status: Status) : Exception("${status.statusCode}: ${status.statusMessage ?: ""}") {
    val statusCode: Int
        get() = status.statusCode
}
