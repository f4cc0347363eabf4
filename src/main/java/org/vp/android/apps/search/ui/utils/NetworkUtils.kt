package org.vp.android.apps.search.ui.utils

import android.content.Context
import android.net.ConnectivityManager
import android.widget.Toast

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.vp.android.apps.search.common.helpers.Globals
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.data.utils.VPThrowable

/**
 * Connectivity checks, plus a wrapper that runs API calls only when a network is present.
 */
class NetworkUtils(context: Context) {

    internal var context: Context = context
    private val TAG = NetworkUtils::class.java.simpleName
    /**
     * check network connection availability
     *
     * @return true network is connected or else false
     */
    fun isNetworkAvailable(): Boolean = isNetworkAvailable(context) && isOnline(context)


    companion object {

        /**
         * check network connection availability
         *
         * @return true network is connected or else false
         */
        fun isNetworkAvailable(context: Context): Boolean {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = connectivityManager.activeNetworkInfo
            // There is no active network info when no default network exists. In that case the
            // result is false, not a crash.
            return networkInfo != null && networkInfo.isConnectedOrConnecting
        }

        /**
         * check network connection availability
         *
         * @return true network is connected or else false
         */
        fun isOnline(context: Context): Boolean {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            val ni = cm.activeNetworkInfo
            // This is stricter than the check above: a network that is still connecting is not
            // counted.
            return ni != null && ni.isConnected

        }
    }

    /**
     * Runs [call] when a network is available and wraps any exception in an error result;
     * without a network, shows a toast and returns an error with status 1.
     */
    suspend fun <T : Any> safeApiCall(call: suspend () -> Result<T>): Result<T> {
        return if (isNetworkAvailable()) {
            try {
                call.invoke()
            } catch (e: Exception) {
                // Any exception from the call becomes status 0, with a fixed message when the
                // exception has none.
                Result.Error(VPThrowable(0, e.localizedMessage ?: Globals.ERROR_UNABLE_TO_CONNECT))
            }
        } else {
            // A toast has to be shown on the main thread, and this function may be running on a
            // background dispatcher.
            withContext(Dispatchers.Main) {
                Toast.makeText(
                    context, "No Internet Available",
                    Toast.LENGTH_SHORT
                ).show()
            }
            // Status 1 with an empty message marks the no-network case, so callers can tell it
            // apart from a failed call (status 0).
            Result.Error(VPThrowable(1, ""))
        }
    }
}
