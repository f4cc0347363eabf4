/*
 * Publishes LeadBooster auth and property events as in-process broadcasts through
 * LocalBroadcastManager. Every method builds an Intent whose action is the
 * leadbooster_broadcast_event string resource, tags it with an integer code under
 * EXTRA_LEADBOOSTER_EVENT and attaches a map payload. Receivers registered with
 * LocalBroadcastManager for that action tell the calls apart by the code: 1 registered, 2
 * authenticated, 3 a posted property, 4 an updated user.
 */
package org.vp.android.apps.search.data.utils

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.io.Serializable
import org.vp.android.apps.search.R
import org.vp.android.apps.search.data.model.response.login_sign_up.sign_up.LEADBOOSTERAUTHDATA
import timber.log.Timber

class LeadBoosterUtils(private val context: Context) {

    private val TAG: String = LeadBoosterUtils::class.java.simpleName

    fun registered(data: LEADBOOSTERAUTHDATA){
        Timber.tag(TAG).v("registered() : %s", MoshiHelper.toJson(data))

        // The action comes from a string resource, so a receiver must filter on the same resource
        // to get this event.
        val broadcastIntent = Intent(context.getString(R.string.leadbooster_broadcast_event))
        broadcastIntent.putExtra("EXTRA_LEADBOOSTER_EVENT", 1)
        // The cast throws ClassCastException at run time if the map returned by toMap() is not a
        // Serializable type.
        broadcastIntent.putExtra("EXTRA_LEADBOOSTER_AUTH_DATA", data.toMap() as Serializable)
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent)
    }

    fun authenticated(data: LEADBOOSTERAUTHDATA){
        Timber.tag(TAG).v("authenticated() : %s", MoshiHelper.toJson(data))

        val broadcastIntent = Intent(context.getString(R.string.leadbooster_broadcast_event))
        broadcastIntent.putExtra("EXTRA_LEADBOOSTER_EVENT", 2)
        broadcastIntent.putExtra("EXTRA_LEADBOOSTER_AUTH_DATA", data.toMap() as Serializable)
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent)
    }

    fun updatedUser(data: LEADBOOSTERAUTHDATA){
        Timber.tag(TAG).v("updatedUser() : %s", MoshiHelper.toJson(data))

        val broadcastIntent = Intent(context.getString(R.string.leadbooster_broadcast_event))
        broadcastIntent.putExtra("EXTRA_LEADBOOSTER_EVENT", 4)
        broadcastIntent.putExtra("EXTRA_LEADBOOSTER_AUTH_DATA", data.toMap() as Serializable)
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent)
    }

    /**
     * Unlike the auth methods, the payload goes under EXTRA_LEADBOOSTER_DATA, and the event type
     * string is sent alongside it.
     */
    fun postProperty(hashMap: Map<String, Any?>, lbEvent: String){
        Timber.tag(TAG).v("postProperty() : %s", lbEvent)

        val broadcastIntent = Intent(context.getString(R.string.leadbooster_broadcast_event))
        broadcastIntent.putExtra("EXTRA_LEADBOOSTER_EVENT", 3)
        broadcastIntent.putExtra("EXTRA_LEADBOOSTER_EVENT_TYPE", lbEvent)
        // Copying into a HashMap gives a Serializable type whatever Map implementation the caller
        // passes, so the cast cannot fail.
        broadcastIntent.putExtra("EXTRA_LEADBOOSTER_DATA", HashMap(hashMap) as Serializable)
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent)
    }
}
