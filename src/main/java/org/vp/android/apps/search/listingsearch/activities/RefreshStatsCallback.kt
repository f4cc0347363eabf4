/*
 * Once a search name arrives, re-requests the header drawer stats for the current search args and
 * hands the response to RefreshStatsResultCallback, which updates the chart fragment that already
 * exists.
 */
package org.vp.android.apps.search.listingsearch.activities

import android.view.View
import org.vp.android.apps.search.common.callbacks.VPCallback
import org.vp.android.apps.search.common.helpers.VPPublicApiClient
import org.vp.android.apps.search.listingsearch.fragments.VPChartFragment

internal class RefreshStatsCallback(internal val activity: SearchActivity, internal val fragment: VPChartFragment) : VPCallback {
    override fun onPostExecute(result: Any?) {
        val name = result as String

        val dimmer = activity.pb

        // Any outstanding POST to this endpoint is cancelled before the new one is issued, so
        // repeated refreshes do not stack requests.
        VPPublicApiClient.getInstance().cancelAllHttpOperations("POST", "search/headerDrawerStats90d180d365d")

        // Only show the progress view while the chart fragment is visible
        val vto : View? = if (fragment.isVisible) dimmer else null
        // The name taken from this callback's result travels on to the result callback, which uses
        // it as the chart title.
        VPPublicApiClient.getInstance().post(activity, "search/headerDrawerStats90d180d365d", activity.searchArgs, vto, null, RefreshStatsResultCallback(this, name))
    }
}
