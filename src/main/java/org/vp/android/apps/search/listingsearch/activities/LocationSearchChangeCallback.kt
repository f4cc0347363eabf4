/*
 * Passes the result of a location search started on each text change to the activity, cast to a
 * list of Address.
 */
package org.vp.android.apps.search.listingsearch.activities

import android.location.Address
import org.vp.android.apps.search.common.callbacks.VPCallback

internal class LocationSearchChangeCallback(private val listener: SearchQueryListener) : VPCallback {
    override fun onPostExecute(o: Any?) {
        listener.activity.handleLocationSearchResult(o as List<Address>)
    }
}
