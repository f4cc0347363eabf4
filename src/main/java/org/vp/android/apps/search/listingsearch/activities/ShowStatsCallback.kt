/*
 * Once a search name arrives, cancels any pending POST to the header drawer stats endpoint and
 * requests stats for the current search args. It passes activity.pb as the view and hands the name
 * on to ShowStatsResultCallback.
 */
package org.vp.android.apps.search.listingsearch.activities

import org.vp.android.apps.search.common.callbacks.VPCallback
import org.vp.android.apps.search.common.helpers.VPPublicApiClient

internal class ShowStatsCallback(internal val activity: SearchActivity) : VPCallback {
    override fun onPostExecute(result: Any?) {
        val name = result as String

        VPPublicApiClient.getInstance().cancelAllHttpOperations("POST", "search/headerDrawerStats90d180d365d")

        VPPublicApiClient.getInstance().post(activity, "search/headerDrawerStats90d180d365d", activity.searchArgs, activity.pb, null, ShowStatsResultCallback(this, name))
    }
}
