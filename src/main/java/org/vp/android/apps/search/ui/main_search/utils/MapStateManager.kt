/*
 * Keeps map screen state across recreation. Camera position and map type go into the
 * SavedStateHandle, and the search response is serialized with Moshi into private
 * SharedPreferences. A listing count stored in the handle under the same key acts as a marker, and
 * getSearchResponse reads the preferences only when that marker exists. clearSearchResponse
 * removes both copies.
 */
package org.vp.android.apps.search.ui.main_search.utils

import android.content.Context

import androidx.core.content.edit
import androidx.lifecycle.SavedStateHandle

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.squareup.moshi.Moshi

import java.lang.ref.WeakReference

import org.vp.android.apps.search.data.model.response.search.RMapSearchResponse

class MapStateManager(
    context: WeakReference<Context>,
    private val savedStateHandle: SavedStateHandle
) {
    /**
     * Resolved once at construction; if the weak reference is already cleared this is null and
     * every preference read and write becomes a no-op.
     */
    private val prefs = context.get()?.getSharedPreferences(
        PREFS_NAME,
        Context.MODE_PRIVATE
    )

    fun saveSearchResponse(searchResponse: RMapSearchResponse){
        val moshi = Moshi.Builder().build()
        val adapter = moshi.adapter(RMapSearchResponse::class.java)
        val rMapSearchResponseJson = adapter.toJson(searchResponse)
        prefs?.edit {
            putString(
                PREFS_SEARCH_RESPONSE,
                rMapSearchResponseJson
            )
        }
        val listings = searchResponse.listings
        // Stores the listing count as a marker, not the data; null listings store 0, which still
        // counts as present for getSearchResponse.
        savedStateHandle[PREFS_SEARCH_RESPONSE] =  listings?.size ?: 0
    }

    fun clearSearchResponse(commit: Boolean = false){
        // With commit true the edit is written synchronously through commit, otherwise it is
        // applied asynchronously.
        prefs?.edit(commit){
            putString(PREFS_SEARCH_RESPONSE, null)
        }
        savedStateHandle[PREFS_SEARCH_RESPONSE] = null
    }
    
    /**
     * A null map writes null for every key, which makes getSavedCameraPosition return null later.
     */
    fun saveMapState(googleMap: GoogleMap?) {
        val cameraPosition: CameraPosition? = googleMap?.cameraPosition
        savedStateHandle[LATITUDE] = cameraPosition?.target?.latitude
        savedStateHandle[LONGITUDE] = cameraPosition?.target?.longitude
        savedStateHandle[ZOOM] = cameraPosition?.zoom
        savedStateHandle[TILT] = cameraPosition?.tilt
        savedStateHandle[BEARING] = cameraPosition?.bearing
        savedStateHandle[MAPTYPE] = googleMap?.mapType
    }

    fun getSavedCameraPosition(): CameraPosition? {
        val latitude = savedStateHandle.get<Double>(LATITUDE)
        val longitude = savedStateHandle.get<Double>(LONGITUDE)

        return if (latitude != null && longitude != null) {
            val latLng = LatLng(latitude, longitude)
            // Zoom, bearing and tilt fall back to 0f independently, so a handle holding only
            // latitude 10.0 and longitude 20.0 yields CameraPosition(LatLng(10.0, 20.0), 0f, 0f,
            // 0f).
            val zoom = savedStateHandle.get<Float>(ZOOM) ?: 0f
            val bearing = savedStateHandle.get<Float>(BEARING) ?: 0f
            val tilt = savedStateHandle.get<Float>(TILT) ?: 0f

            CameraPosition(latLng, zoom, tilt, bearing)
        } else {
            null
        }
    }

    fun getSavedMapType(): Int = savedStateHandle.get<Int>(MAPTYPE) ?: GoogleMap.MAP_TYPE_NORMAL

    fun getSearchResponse(): RMapSearchResponse? {
        // Without the handle marker the stored JSON is ignored, even if the preferences still hold
        // it.
        savedStateHandle.get<Any>(PREFS_SEARCH_RESPONSE) ?: return null
        val rMapSearchResponseJson = prefs?.getString(
            PREFS_SEARCH_RESPONSE,
            null
        )?: return null

        val moshi = Moshi.Builder().build()
        val adapter = moshi.adapter(RMapSearchResponse::class.java)

        return if (rMapSearchResponseJson.isNotEmpty()) {
             adapter.fromJson(rMapSearchResponseJson)
        } else {
            null
        }
    }

    companion object {
        private const val PREFS_NAME = "mapStateManager"
        private const val LATITUDE = "latitude"
        private const val LONGITUDE = "longitude"
        private const val ZOOM       = "zoom"
        private const val TILT        = "tilt"
        private const val BEARING     = "bearing"
        private const val MAPTYPE = "MAPTYPE"
        private const val PREFS_SEARCH_RESPONSE = "search_response"
    }
}
