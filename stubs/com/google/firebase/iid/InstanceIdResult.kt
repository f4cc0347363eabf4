// Stand-in for Firebase Instance ID's InstanceIdResult (Google's Firebase SDK, not usable here), written from the app's calls.
package com.google.firebase.iid

/** The id of this app install and its push token. */
interface InstanceIdResult {
    val id: String
    val token: String
}
