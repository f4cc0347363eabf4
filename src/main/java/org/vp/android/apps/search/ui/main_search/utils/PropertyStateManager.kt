/*
 * Keeps property details screen state. The details response is stored as Moshi JSON in private
 * SharedPreferences, and its cd_MLS value goes into the SavedStateHandle as a marker. The
 * send-me-info request is stored as JSON only in the handle. The response is read back only when
 * that marker is present, and clearPropertyDetailsState removes the preference entry and both
 * handle entries.
 */
package org.vp.android.apps.search.ui.main_search.utils

import android.content.Context

import androidx.core.content.edit
import androidx.lifecycle.SavedStateHandle

import com.squareup.moshi.Moshi

import java.lang.ref.WeakReference

import org.vp.android.apps.search.data.model.request.send_me_info.SendMeInfoRequest
import org.vp.android.apps.search.data.model.response.propertyDetails.PropertyDetailsResponse

class PropertyStateManager(
    context: WeakReference<Context>,
    private val savedStateHandle: SavedStateHandle
) {
    /**
     * Null when the context was already collected, which turns every preference access into a
     * no-op.
     */
    private val prefs = context.get()?.getSharedPreferences(
        PREFS_NAME,
        Context.MODE_PRIVATE
    )

    fun savePropertyDetailsState(propertyDetailsResponse: PropertyDetailsResponse, sendMeInfoRequest: SendMeInfoRequest){

        prefs?.edit {
            val moshi = Moshi.Builder().build()
            val adapter = moshi.adapter(PropertyDetailsResponse::class.java)
            val json = adapter.toJson(propertyDetailsResponse)
            putString(PROPERTY_DETAILS_RESPONSE_PREFS, json)
        }
        // The marker is whatever cd_MLS holds, so a null value leaves no marker and
        // getPropertyDetailsResponse returns null despite the stored JSON.
        savedStateHandle[PROPERTY_DETAILS_RESPONSE_PREFS] = propertyDetailsResponse.cd_MLS

        val moshi = Moshi.Builder().build()
        val adapter = moshi.adapter(SendMeInfoRequest::class.java)
        val json = adapter.toJson(sendMeInfoRequest)
        // Kept only in the handle, so this request never reaches the preferences.
        savedStateHandle[SEND_INFO_REQUEST] = json
    }

    fun clearPropertyDetailsState(commit: Boolean = false){
        // With commit true the edit is written synchronously; the default applies it
        // asynchronously.
        prefs?.edit(commit){
            putString(PROPERTY_DETAILS_RESPONSE_PREFS, null)
        }
        savedStateHandle[PROPERTY_DETAILS_RESPONSE_PREFS] = null
        savedStateHandle[SEND_INFO_REQUEST] = null
    }

    fun getPropertyDetailsResponse(): PropertyDetailsResponse? {
        savedStateHandle.get<Any>(PROPERTY_DETAILS_RESPONSE_PREFS) ?: return null
        val rPropertyDetailsResponseJson = prefs?.getString(
            PROPERTY_DETAILS_RESPONSE_PREFS,
            null
        )?: return null

        val moshi = Moshi.Builder().build()
        val adapter = moshi.adapter(PropertyDetailsResponse::class.java)

        return if (rPropertyDetailsResponseJson.isNotEmpty()) {
            adapter.fromJson(rPropertyDetailsResponseJson)
        } else {
            null
        }
    }

    fun getSendMeInfoRequest(): SendMeInfoRequest? {
        val json = savedStateHandle.get<String>(SEND_INFO_REQUEST)?: return null
        val moshi = Moshi.Builder().build()
        val adapter = moshi.adapter(SendMeInfoRequest::class.java)
        // An empty string returns null instead of being passed to the adapter.
        return if (json.isNotEmpty()) {
            adapter.fromJson(json)
        } else {
            null
        }
    }

    companion object {
        private const val PREFS_NAME = "propertyStateManager"
        private const val PROPERTY_DETAILS_RESPONSE_PREFS = "property_details_response"
        private const val SEND_INFO_REQUEST = "send_info_request_property_details"
    }
}
