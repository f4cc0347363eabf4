/*
 * Applies a stats response to the existing chart fragment. Only when the response reports success
 * does it convert the JSON to a map and set the stats and title; a failed response changes
 * nothing.
 */
package org.vp.android.apps.search.listingsearch.activities

import org.json.JSONObject
import org.vp.android.apps.search.common.callbacks.VPCallback
import org.vp.android.apps.search.common.helpers.HashMapHelper
import org.vp.android.apps.search.common.helpers.JsonHelper

internal class RefreshStatsResultCallback(private val listener: RefreshStatsCallback, private val searchName: String) : VPCallback {

    override fun onPostExecute(result: Any?) {
        val hpm = result as HashMap<String, Any>
        if (HashMapHelper.getBoolean(hpm, "IS_SUCCESSFUL")) {
            val stats = JsonHelper.jsonObjectToHashMap(hpm["RESPONSE_JSON"] as JSONObject)
            listener.fragment.setStats(stats)
            listener.fragment.setChartTitle(searchName)
            // reloadData runs last, so the chart redraws with both the new stats and the new title
            // in place.
            listener.fragment.reloadData()
        }
    }
}
