/*
 * On a successful stats response, builds a new VPChartFragment from the stats and the search name
 * and shows it in place of the main container's content. An unsuccessful response shows nothing.
 */
package org.vp.android.apps.search.listingsearch.activities

import androidx.fragment.app.Fragment
import org.json.JSONObject
import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.callbacks.VPCallback
import org.vp.android.apps.search.common.helpers.HashMapHelper
import org.vp.android.apps.search.common.helpers.JsonHelper
import org.vp.android.apps.search.listingsearch.fragments.VPChartFragment

internal class ShowStatsResultCallback(private val listener: ShowStatsCallback, private val searchName: String) : VPCallback {
    override fun onPostExecute(result: Any?) {
        val hpm = result as HashMap<String, Any>
        if (HashMapHelper.getBoolean(hpm, "IS_SUCCESSFUL")) {
            val stats = JsonHelper.jsonObjectToHashMap(hpm["RESPONSE_JSON"] as JSONObject)
            val vrcFragment = VPChartFragment.newInstance(stats, searchName)
            val df = vrcFragment as Fragment

            // The fragment is tagged with VPChartFragment's class name. It enters with
            // slide_down_from_top and pop-exits with slide_up_from_top, and the two zeros mean no
            // animation for the other transitions. Because the transaction is added to the back
            // stack, pressing Back pops the chart and restores the previous content.
            listener.activity.supportFragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slide_down_from_top, 0, 0, R.anim.slide_up_from_top)
                    .replace(R.id.activity_main_container, df, VPChartFragment::class.java.name)
                    .addToBackStack(null)
                    .commit()
        }
    }
}
