// Stand-in for Play services base's Api (Google Play services, not usable here), written from the app's calls.
package com.google.android.gms.common.api

/** Names a service a [GoogleApiClient] is built for (for example LocationServices.API). */
class Api(val name: String) {
    override fun toString(): String = name
}
