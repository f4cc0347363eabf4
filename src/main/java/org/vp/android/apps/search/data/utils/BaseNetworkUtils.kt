package org.vp.android.apps.search.data.utils

interface BaseNetworkUtils {

    /**
     * This Boolean determine internet availability on the device
     */
    val isNetworkAvailable: Boolean

    /**
     * Runs the given call and returns a Result of the same type.
     */
    suspend fun <T : Any> safeApiCall(
        call: suspend () -> Result<T>,
    ): Result<T>
}
