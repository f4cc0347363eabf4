/*
 * Requests a one-off, high-accuracy location fix and returns the fused provider's last known
 * location. invoke registers the fix request on the main thread, then blocks on an IO thread for
 * the injected client's lastLocation task. The callback only records fixes in lastKnownLocation,
 * which is logged but never returned.
 */
package org.vp.android.apps.search.domain.search

import android.content.Context
import android.location.Location
import android.text.format.DateUtils
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Tasks
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.vp.android.apps.search.domain.BaseUseCase
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.data.utils.VPThrowable
import timber.log.Timber

class GetCurrentLocationUseCase constructor(
    private var fusedLocationProviderClient: FusedLocationProviderClient,
    private val context: Context
) : BaseUseCase() {

    private val TAG: String = GetCurrentLocationUseCase::class.java.simpleName

    /**
     * Keeps the last non-null location from each batch that the update request delivers.
     */
    var mLocationCallback: LocationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {

            for (location in locationResult.locations) {
                if (location != null) {
                    lastKnownLocation = location
                    Timber.tag(TAG).v("location : %s", location)
                }
            }
        }
    }

    var lastKnownLocation: Location? = null

    /**
     * Builds a new request on each read: at most one update, at a one-minute interval or every
     * 5000 ms at the fastest, expiring after a minute.
     */
    val mLocationRequest: LocationRequest
        get() {
            val mLocationRequest = LocationRequest.create()

            mLocationRequest.interval = DateUtils.MINUTE_IN_MILLIS
            mLocationRequest.fastestInterval = 5000
            mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            // One fix ends the request, and it expires after a minute without one.
            mLocationRequest.setNumUpdates(1)
            mLocationRequest.setExpirationDuration(DateUtils.MINUTE_IN_MILLIS)
            return mLocationRequest
        }

    suspend operator fun invoke(): Result<Location> {

        return withContext(Dispatchers.IO) {

            withContext(Dispatchers.Main)
            {
                // Uses a client obtained from LocationServices here, while the result below comes
                // from the injected fusedLocationProviderClient.
                LocationServices.getFusedLocationProviderClient(context).requestLocationUpdates(mLocationRequest, mLocationCallback, null)
            }


            val locationResult = fusedLocationProviderClient.lastLocation
            // Tasks.await blocks until the task completes, which is why this runs on
            // Dispatchers.IO and not on the main thread. If the task fails, Tasks.await throws,
            // and the exception leaves invoke uncaught.
            Tasks.await(locationResult)
            val location = locationResult.result
            if (location != null) {
                Timber.tag(TAG).v("location: %s", location)
                Timber.tag(TAG).v("lastKnownLocation: %s", lastKnownLocation)

                Result.Success(location)
            } else {
                Timber.tag(TAG).v("lastKnownLocation: %s", lastKnownLocation)

                Result.Error(VPThrowable(0, "Location not found"))
            }
        }
    }

}
