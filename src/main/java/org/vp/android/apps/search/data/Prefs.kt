/*
 * Keeps app settings in one private SharedPreferences file behind typed properties. App defaults
 * and the logged-in user are stored as JSON through Moshi adapters, the notification token is
 * stored as a plain string, and each push notification is stored under a key made from its arrival
 * time. The JSON getters return null when nothing, or an empty string, is stored. The client-agent
 * helpers answer only while a user is stored, and then take their values from DataManager rather
 * than from this file.
 */
package org.vp.android.apps.search.data

import android.content.Context
import android.content.SharedPreferences
import com.squareup.moshi.Moshi
import org.vp.android.apps.search.common.helpers.AppDefaults
import org.vp.android.apps.search.common.helpers.DataManager
import org.vp.android.apps.search.data.model.response.login_sign_up.login.LoginResponse

class Prefs(
        context: Context
) {
    val PREFS_FILENAME = "com.vp.app.prefs"
    val APP_DEFAULTS_DATA = "app_defaults"
    val USER_DATA = "user_data"
    val FIREBASE_TOKEN = "firebase_token"
    /**
     * Mode 0 is Context.MODE_PRIVATE.
     */
    val prefs: SharedPreferences = context.getSharedPreferences(PREFS_FILENAME, 0)

    // Each notification is stored under the time it arrived
    var pushNotification: String = ""
        set(value) {
            // Two notifications set in the same millisecond get the same key, so the later one
            // replaces the earlier.
            prefs.edit()
                .putString(System.currentTimeMillis().toString(), value)
                .apply()
        }

    var appDefaults: AppDefaults?
        get() {
            val json: String? = prefs.getString(APP_DEFAULTS_DATA, "")
            val moshi = Moshi.Builder().build()
            val adapter = moshi.adapter(AppDefaults::class.java)
            return if (json != null && json.isNotEmpty()) {
                adapter.fromJson(json)
            } else {
                null
            }
        }
        set(value) {
            val moshi = Moshi.Builder().build()
            val adapter = moshi.adapter(AppDefaults::class.java)
            prefs.edit().putString(APP_DEFAULTS_DATA, adapter.toJson(value)).apply()
        }

    var userData: LoginResponse?
        get() {
            val json: String? = prefs.getString(USER_DATA, "")
            return if (json != null && json.isNotEmpty()) {
                Moshi.Builder().build().adapter(LoginResponse::class.java)
                    .fromJson(json)
            } else {
                null
            }
        }
        set(value) {
            val json: String? = if (value != null) {
                Moshi.Builder().build().adapter(LoginResponse::class.java)
                        .toJson(value)
            } else {
                null
            }
            // Putting null removes the key, so clearing the user makes the getter return null
            // afterwards.
            prefs.edit().putString(USER_DATA, json).apply()
        }

    var firebaseToken: String?
        get() = prefs.getString(FIREBASE_TOKEN, "")
        set(value) {
            prefs.edit().putString(FIREBASE_TOKEN, value).apply()
        }


    fun getClientAgent(): String? {

        // Returns DataManager's agent only while a user is stored and the agent parses to a
        // positive Long. For example, "42" gives "42" and "0" gives null, while a non-numeric
        // value throws from toLong.
        val clientAgent = userData?.let {
            val clientAgentNamePref = DataManager.getInstance().clientAgent
            return@let if (
                    !clientAgentNamePref.isNullOrEmpty()
                    && ((DataManager.getInstance().clientAgent?.toLong() ?: -1) > 0)
            ) {
                DataManager.getInstance().clientAgent
            } else {
                null
            }
        }
        return clientAgent
    }

    fun getClientAgentImage(): String? {

        // Gives null when no user is stored; otherwise gives DataManager's image value unchanged,
        // which may itself be null.
        val clientAgentImage = userData?.let {
            val clientAgentImagePref = DataManager.getInstance().clientAgentImage
            return@let clientAgentImagePref
        }
        return clientAgentImage
    }

}
