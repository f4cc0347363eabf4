package org.vp.android.apps.search.common.helpers

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.json.JSONObject
import org.vp.android.apps.search.common.callbacks.VPCallback

/**
 * The stored account's standing with the backend, and the push token registered for it.
 */
class AccountHelper private constructor() {

    /**
     * Checks the stored account (email and hashed password) with the backend. A valid account
     * brands the app with its agent; one the backend no longer accepts is forgotten. Listeners get
     * ACCOUNT_VALIDATION_NOTIFICATION either way. Without a stored account nothing is sent.
     */
    fun validateAccount(context: Context) {
        val credentials = KeystoreUserPass.getInstance().load(context)
        val email = credentials?.get("email")
        val hashedPass = credentials?.get("hashedPass")
        if (!StringHelper.isStringValid(email) || !StringHelper.isStringValid(hashedPass)) return

        val args = hashMapOf<String, Any?>("email" to email, "hashedPass" to hashedPass)
        VPPublicApiClient.getInstance().post(context, "account/validateEncryptedAccount", args, null, null, VPCallback { result ->
            val resultMap = result as HashMap<*, *>
            if (resultMap[VPPublicApiClient.IS_SUCCESSFUL] != true) return@VPCallback
            val account = JsonHelper.jsonObjectToHashMap(resultMap[VPPublicApiClient.RESPONSE_JSON] as JSONObject?)
            val cdContact = HashMapHelper.getString(account, "cd_Contact")
            if (StringHelper.intValue(cdContact) > 0) {
                DataManager.getInstance().setClientId(cdContact)
                AgentBranding.getInstance().applyBranding(
                    HashMapHelper.getString(account, "cd_Agent"), HashMapHelper.getString(account, "agentPhoto")
                )
            } else {
                KeystoreUserPass.getInstance().delete(context)
                DataManager.getInstance().setClientId(null)
                AgentBranding.getInstance().removeBranding(context)
            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("ACCOUNT_VALIDATION_NOTIFICATION"))
        })
    }

    /** Keeps [token] as the push token to register (NOTIFICATION_CREDS). */
    fun updateNotificationToken(context: Context, token: String?) {
        val creds = TokenHelper.load<HashMap<String?, Any?>>(context, NOTIFICATION_CREDS, NOTIFICATION_CREDS) ?: HashMap()
        creds[NOTIFICATION_TOKEN] = token
        TokenHelper.save(context, creds, NOTIFICATION_CREDS, NOTIFICATION_CREDS)
    }

    /** Registers the kept push token for the signed-in account (account/updateNotificationToken). */
    fun postNotificationToken(context: Context) {
        val creds = TokenHelper.load<HashMap<String?, Any?>>(context, NOTIFICATION_CREDS, NOTIFICATION_CREDS)
        val token = StringHelper.strSafe(creds?.get(NOTIFICATION_TOKEN))
        if (!StringHelper.isStringValid(token)) return
        val args = hashMapOf<String, Any?>("notificationToken" to token)
        VPPublicApiClient.getInstance().post(context, "account/updateNotificationToken", args, null, null, VPCallback { result ->
            if ((result as HashMap<*, *>)[VPPublicApiClient.IS_SUCCESSFUL] != true) {
                VPLog.w(_TAG, "The push token was not registered")
            }
        })
    }

    companion object {
        private val _TAG = AccountHelper::class.java.name
        private const val NOTIFICATION_CREDS = "NOTIFICATION_CREDS"
        private const val NOTIFICATION_TOKEN = "NOTIFICATIONTOKEN"

        private val instance = AccountHelper()

        @JvmStatic
        fun getInstance() = instance
    }
}
