/*
 * Assigns an agent to the user from a promo code. processAgentPromoURL checks whether DataManager
 * holds a valid client ID and sends cd_Agent to the contact endpoint when it does, or to the
 * promo-agent endpoint when it doesn't. Both request methods post a one-key map through
 * VPPublicApiClient, read IS_SUCCESSFUL and RESPONSE_JSON in the callback, apply AgentBranding
 * when a cd_Agent comes back, and show an alert. The returned LiveData gets one Unit only after a
 * successful reply, so on failure it never emits.
 */
package org.vp.android.apps.search.common.helpers

import android.content.Context
import android.content.DialogInterface
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import java.util.HashMap

import kotlin.jvm.JvmStatic

import org.json.JSONObject
import org.vp.android.apps.search.common.callbacks.VPCallback

object AgentPromoHelper {
    @JvmStatic
    fun processAgentPromoURL(ctx: Context, cd_Agent: String): LiveData<Unit> {
        // postValue works from any thread, so it does not matter which thread the API callback
        // runs on.
        val apiResponse = MutableLiveData<Unit>()
        val dataManager = DataManager.getInstance()
        val existingClientID = dataManager.getClientId()
        // A valid client ID selects the contact endpoint. An empty or invalid one selects the
        // promo endpoint.
        if (StringHelper.isStringValid(existingClientID)) {
            selectPreferredAgent(ctx, cd_Agent) {
                apiResponse.postValue(Unit)
            }
        } else {
            // there's no client ID
            selectPromoAgent(ctx, cd_Agent) {
                apiResponse.postValue(Unit)
            }
        }
        return apiResponse
    }

    /**
     * On success, a non-blank msg from the server is shown as it is. Without msg, the agent name
     * is announced, the agent's code, photo and name are saved to PROMO_AGENT_CREDS, and branding
     * is removed. onComplete runs only when IS_SUCCESSFUL is true.
     */
    private fun selectPromoAgent(ctx: Context, cd_Agent: String, onComplete: () -> Unit) {
        val postMap = HashMap<String, Any?>()
        postMap["cd_Agent"] = cd_Agent
        val client = VPPublicApiClient.getInstance()
        client.post(ctx, "account/selectPromoAgent", postMap, null, null, object : VPCallback {
            override fun onPostExecute(responseObj: Any?) {
                // Unchecked cast: if the callback delivers anything other than a HashMap, this
                // throws ClassCastException.
                val resultMap: HashMap<String?, Any?> = responseObj as HashMap<String?, Any?>
                val isSuccess = HashMapHelper.getBoolean(resultMap, "IS_SUCCESSFUL")
                if (isSuccess) {
                    val responseMap: HashMap<String?, Any?> =
                        JsonHelper.jsonObjectToHashMap(resultMap["RESPONSE_JSON"] as JSONObject?)

                    val agentCd = HashMapHelper.getString(responseMap, "cd_Agent")
                    val agentPhoto = HashMapHelper.getString(responseMap, "agentPhoto")
                    val agentName = HashMapHelper.getString(responseMap, "A_FULLNAME")
                    val msg = HashMapHelper.getString(responseMap, "msg")
                    if (StringHelper.isStringValid(agentCd)) {
                        val agentBranding = AgentBranding.getInstance()
                        agentBranding.applyBranding(agentCd, agentPhoto)
                    }
                    if (StringHelper.isStringValid(msg)) {
                        // there's a message, show the alert
                        DialogHelper.showAlert(
                            ctx,
                            msg,
                            DialogInterface.OnClickListener { dialogInterface, i -> dialogInterface.dismiss() })
                    } else {
                        DialogHelper.showAlert(
                            ctx,
                            "$agentName is now your preferred agent.",
                            DialogInterface.OnClickListener { dialogInterface, i -> dialogInterface.dismiss() })

                        // apply() writes to disk asynchronously. The keys cd_Agent, photo and
                        // a_name are what this file stores under PROMO_AGENT_CREDS.
                        ctx.getSharedPreferences("PROMO_AGENT_CREDS", Context.MODE_PRIVATE)
                            .edit()
                            .putString("cd_Agent", agentCd)
                            .putString("photo", agentPhoto)
                            .putString("a_name", agentName)
                            .apply()
                        // Runs after applyBranding above, so in this branch any branding applied
                        // from agentCd is removed at once, while the saved preferences keep the
                        // agent details.
                        AgentBranding
                            .getInstance()
                            .removeBranding(ctx)
                    }
                    onComplete()
                }
            }
        })
    }

    /**
     * On success with a valid cd_Agent, this applies branding, announces the agent and sends
     * ACCOUNT_VALIDATION_NOTIFICATION. Without a cd_Agent, it only shows a non-blank msg. No
     * preferences are written here.
     */
    fun selectPreferredAgent(ctx: Context, cd_Agent: String, onComplete: () -> Unit) {
        val postMap = HashMap<String, Any?>()
        postMap["cd_Agent"] = cd_Agent
        val client = VPPublicApiClient.getInstance()
        client.post(ctx, "contact/selectPreferredAgent", postMap, null, null, object : VPCallback {
            override fun onPostExecute(responseObj: Any?) {
                val resultMap: HashMap<String?, Any?> = responseObj as HashMap<String?, Any?>
                val isSuccess = HashMapHelper.getBoolean(resultMap, "IS_SUCCESSFUL")
                if (isSuccess) {
                    val responseMap: HashMap<String?, Any?> =
                        JsonHelper.jsonObjectToHashMap(resultMap["RESPONSE_JSON"] as JSONObject?)

                    val agentCd = HashMapHelper.getString(responseMap, "cd_Agent")
                    val agentPhoto = HashMapHelper.getString(responseMap, "agentPhoto")
                    val agentName = HashMapHelper.getString(responseMap, "A_FULLNAME")
                    val msg = HashMapHelper.getString(responseMap, "msg")
                    if (StringHelper.isStringValid(agentCd)) {
                        val agentBranding = AgentBranding.getInstance()
                        agentBranding.applyBranding(agentCd, agentPhoto)

                        DialogHelper.showAlert(
                            ctx,
                            "$agentName is now your preferred agent.",
                            DialogInterface.OnClickListener { dialogInterface, i ->
                                dialogInterface.dismiss()
                            })

                        // The intent carries no extras. Only receivers registered with
                        // LocalBroadcastManager in this process for this action receive it.
                        val bManager = LocalBroadcastManager.getInstance(ctx)
                        val intent = Intent("ACCOUNT_VALIDATION_NOTIFICATION")
                        bManager.sendBroadcast(intent)
                    } else {
                        if (StringHelper.isStringValid(msg)) {
                            // there's a message, show the alert
                            DialogHelper.showAlert(ctx, msg, DialogInterface.OnClickListener { dialogInterface, i ->
                                dialogInterface.dismiss()
                            })
                        }
                    }

                    // Reached on every successful reply, whether or not an agent code came back.
                    onComplete()
                }
            }
        })
    }
}
