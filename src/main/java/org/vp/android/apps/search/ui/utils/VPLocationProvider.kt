/*
 * Gets the device location through the fused location provider and publishes it as
 * ApiResultUIModel events on locationLiveData. updateLocationIfRequired posts the last known
 * location and asks for one fresh fix only when none exists or it is over three minutes old. The
 * client is created lazily by updateLocation, so the first call goes straight to a fresh request.
 * Fresh fixes arrive in locationCallback; stopLocationUpdates unregisters it. turnOnGps separately
 * checks, or prompts for, device location settings.
 */
package org.vp.android.apps.search.ui.utils

import android.app.Activity
import android.content.Context
import android.content.IntentSender
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.text.format.DateUtils
import android.widget.Toast

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener

import org.vp.android.apps.search.ui.base.ApiResultUIModel
import org.vp.android.apps.search.ui.base.Event
import org.vp.android.apps.search.data.utils.Result

import timber.log.Timber

class VPLocationProvider(private val context: Context) {
    private var mFusedLocationClient: FusedLocationProviderClient? = null
    private val TAG = VPLocationProvider::class.java.simpleName

    // Timer duration in milliseconds.
    private val MAX_REQUEST_TIME = DateUtils.MINUTE_IN_MILLIS * 20

    // Minimum distance in meters between location updates.
    private var MIN_LOCATION_UPDATE_DISTANCE = 0f

    // Age in milliseconds after which the last known location is considered stale.
    private val LOCATION_STALE_INTERVAL = DateUtils.MINUTE_IN_MILLIS * 3
    /**
     * Property initializers run top to bottom, so the duration and distance values must stay
     * declared above this request; a single update is asked for, and the request expires after
     * twenty minutes if none arrives.
     */
    private val locationRequest: LocationRequest = LocationRequest().setNumUpdates(1)
            .setSmallestDisplacement(MIN_LOCATION_UPDATE_DISTANCE)
            .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
            .setExpirationDuration(MAX_REQUEST_TIME)
    private val mLocationSettingsRequest: LocationSettingsRequest = LocationSettingsRequest.Builder().addLocationRequest(locationRequest).setAlwaysShow(true).build()

    /**
     * Latest location from either the last-known lookup or a fresh fix; null until one of them
     * succeeds.
     */
    var updatedLocation: Location? = null

    private val _locationLiveData = MutableLiveData<ApiResultUIModel<Location?>>()
    val locationLiveData: LiveData<ApiResultUIModel<Location?>>
        get() = _locationLiveData


    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult?) {
            locationResult ?: return

            Timber.tag(TAG).e(locationResult.toString())

            locationResult.apply {
                updatedLocation = this.lastLocation
            }

            // A fresh fix is published only while something observes the LiveData; otherwise it is
            // only kept in updatedLocation.
            if (locationLiveData.hasActiveObservers())
                _locationLiveData.postValue(ApiResultUIModel(false, Event(Result.Success(updatedLocation))))
        }

        override fun onLocationAvailability(locationAvailability: LocationAvailability?) {
            if (locationAvailability != null && !locationAvailability.isLocationAvailable) {
                Timber.tag(TAG).e("Location unavailable")
            }
        }
    }

    fun updateLocationIfRequired() {
        // Until updateLocation has run, the client is null, so the elvis branch requests a fresh
        // fix without reading the last known location.
        mFusedLocationClient?.lastLocation?.apply {
            addOnSuccessListener { location ->
                updatedLocation = location

                // Update with existing location
                _locationLiveData.postValue(ApiResultUIModel(false, Event(Result.Success(updatedLocation))))

                // A null location counts as time 0, so its age is never under the limit; a fix two
                // minutes old gives 120000 ms, below the 180000 ms limit, and returns here with no
                // new request.
                val locationDiff = System.currentTimeMillis() - (location?.time ?: 0)
                if (updatedLocation != null && locationDiff < LOCATION_STALE_INTERVAL) {
                    Timber.tag(TAG).e("Location is already up-to-date")
                    return@addOnSuccessListener
                }

                Timber.tag(TAG).e("Location is  of %s, updating...", TimeUtils.getFullDateAndTime(updatedLocation?.time
                        ?: 0))
                updateLocation()

            }.addOnFailureListener {
                // If the last-known lookup fails, a fresh fix is requested instead.
                updateLocation()
            }
        } ?: updateLocation()
    }

    private fun updateLocation() {
        // Any exception from creating the client or registering the callback, such as a missing
        // location permission, is logged rather than thrown.
        runCatching {
            if (mFusedLocationClient == null)
                mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context)
            // Results are delivered on the main looper; with one update requested, delivery stops
            // after the first fix.
            mFusedLocationClient?.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())
        }.onSuccess {
            Timber.tag(TAG).e("Location request has been created successfully")
        }.onFailure {
            Timber.tag(TAG).e(it)
        }
    }

    /**
     * Reports true at once when the GPS provider is on, otherwise runs the settings check and
     * reports true if it passes. On failure the listener is not called: a resolvable failure opens
     * the system dialog under request code 1243, whose outcome returns to the activity, and an
     * unfixable one shows a toast.
     */
    fun turnOnGps(activity: Activity, onGpsListener: (Boolean) -> Unit) {
        val locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            onGpsListener(true)
        } else {
            LocationServices.getSettingsClient(activity)
                    .checkLocationSettings(mLocationSettingsRequest)
                    .addOnSuccessListener(activity, OnSuccessListener<LocationSettingsResponse> {
                        onGpsListener(true)
                    })
                    .addOnFailureListener(activity, OnFailureListener { e ->
                        when ((e as ApiException).statusCode) {
                            LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> try {
                                // Show the dialog by calling startResolutionForResult().
                                val resolvable = e as ResolvableApiException
                                resolvable.startResolutionForResult(activity, 1243)
                            } catch (sie: IntentSender.SendIntentException) {
                                Timber.tag(TAG).e("PendingIntent unable to execute request.")
                            }

                            LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {

                                val errorMessage =
                                        "Location settings are inadequate, and cannot be " +
                                                "fixed here. Fix in Settings."
                                Timber.tag(TAG).e(errorMessage)
                                Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show()
                            }
                        }
                    })
        }
    }

    fun stopLocationUpdates() {
        // Does nothing if no client has been created yet.
        mFusedLocationClient?.removeLocationUpdates(locationCallback)
    }

}
