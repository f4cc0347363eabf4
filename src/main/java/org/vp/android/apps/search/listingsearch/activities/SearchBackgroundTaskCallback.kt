/*
 * Applies a finished listing search to SearchActivity. On success it records the arguments used,
 * stops any unfinished sign-drawing task, and clears the markers and the map. It then redraws the
 * drawn polygon or leaves draw mode, and stores the count, listings, bubbles and criteria. When
 * listings came back it also names and keeps the search as the recent search. The working flag is
 * cleared on both paths, but marshallResults and refreshStats run only on success, after every
 * field is set.
 */
package org.vp.android.apps.search.listingsearch.activities

import android.content.Intent
import android.os.AsyncTask
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.maps.model.PolygonOptions
import org.json.JSONObject
import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.callbacks.VPCallback
import org.vp.android.apps.search.common.helpers.AppDefaults
import org.vp.android.apps.search.common.helpers.HashMapHelper
import org.vp.android.apps.search.common.helpers.JsonHelper
import org.vp.android.apps.search.common.helpers.VPLog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class SearchBackgroundTaskCallback(internal val activity: SearchActivity, internal val argMap: HashMap<String, Any>) : VPCallback {

    @Suppress("UNCHECKED_CAST")
    override fun onPostExecute(result: Any?) {
        val hpm = result as HashMap<String, Any>

        if (HashMapHelper.getBoolean(hpm, "IS_SUCCESSFUL")) {
            val rp = JsonHelper.jsonObjectToHashMap(hpm["RESPONSE_JSON"] as JSONObject)

            when {
                // previousArgMap is reused when it exists and cleared first, so afterwards it
                // holds exactly argMap's entries. Because it is a separate map, later puts or
                // removals on argMap do not reach it.
                activity.previousArgMap == null -> activity.previousArgMap = HashMap()
                else -> activity.previousArgMap!!.clear()
            }

            activity.previousArgMap!!.putAll(argMap)

            // A task that is still pending or running is cancelled with interruption allowed
            // before the markers and the map are cleared; a FINISHED task is left alone.
            if (activity.drawSignsTask != null && activity.drawSignsTask!!.status != AsyncTask.Status.FINISHED) {
                activity.drawSignsTask!!.cancel(true)
            }

            if (activity.markerMap != null) {
                activity.markerMap!!.clear()
            }

            activity.mMap!!.clear()

            // In draw mode with at least one point, the outline is added back onto the freshly
            // cleared map. In draw mode with a null or empty point list, the case is logged, draw
            // mode is switched off and the draw button gets the off color.
            when {
                (activity.drawing && activity.mMap != null && activity.drawPoints != null && activity.drawPoints!!.size > 0) -> {
                    activity.drawnPolygon = activity.mMap!!.addPolygon(PolygonOptions()
                            .addAll(activity.drawPoints!!)
                            .strokeColor(-0x7fffff01)
                            .strokeWidth(5f)
                            .fillColor(0x400000ff
                            ))
                }

                activity.drawing -> {
                    if (activity.drawPoints == null) {
                        VPLog.w(SearchActivity._TAG, "Warn: touchedPoints is null")
                    }
                    if (activity.drawPoints?.size == 0) {
                        VPLog.w(SearchActivity._TAG, "Warn: drawPoints size is 0")
                    }

                    activity.drawing = false
                    activity.btnDraw!!.setTextColor(activity.tabOffColor)
                }
            }

            activity.curCount = HashMapHelper.getInt(rp, "count")

            activity.listings = HashMapHelper.getArrayList(rp, "listings")

            // lastLBSearchData is refreshed only when tracking is on. The broadcast goes out only
            // if the response had that key and the stored map is not empty.
            if (AppDefaults.getInstance().usesLeadBoosterTracking()) {
                activity.lastLBSearchData = HashMapHelper.getHashMap(rp, "LEADBOOSTER_SEARCH_DATA")

                if (rp.containsKey("LEADBOOSTER_SEARCH_DATA") && activity.lastLBSearchData!!.size > 0) {
                    val leadBoosterIntent = Intent(activity.getString(R.string.leadbooster_broadcast_event))
                    leadBoosterIntent.putExtra("EXTRA_LEADBOOSTER_EVENT", 3)
                    leadBoosterIntent.putExtra("EXTRA_LEADBOOSTER_EVENT_TYPE", "realestate.searchedListings")
                    leadBoosterIntent.putExtra("EXTRA_LEADBOOSTER_DATA", activity.lastLBSearchData)
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(leadBoosterIntent)
                }
            }

            if (activity.listings!!.size > 0) {
                // The criteria entry is written into the map returned by activity.searchArgs, and
                // that same map is then kept as recentSearchMap. activity.criteria still holds the
                // value from before this response here, because it is only replaced further down.
                // For example, "Beds 3<BR>Baths 2" becomes "Beds 3, Baths 2".
                val argMapCopy = activity.searchArgs
                val criteria = argMapCopy as MutableMap<String, String>
                criteria["criteria"] = activity.criteria!!.replace("<BR>".toRegex(), ", ")

                // The date in MMM dd, yyyy form, using the default locale, is the name until
                // SearchBackgroundNameCallback replaces it with a valid suggestion.
                val sdf = SimpleDateFormat("MMM dd, yyyy", Locale.getDefault())
                activity.recentSearchDate = Date()
                activity.recentSearchName = sdf.format(activity.recentSearchDate)
                activity.suggestSearchName(SearchBackgroundNameCallback(this))
                activity.recentSearchMap = argMapCopy
            }

            activity.bubbles = HashMapHelper.getArrayList(rp, "bubbles")
            activity.criteria = HashMapHelper.getString(rp, "criteria")
            // working is cleared on both the success and the failure path.
            activity.working = false

            // These run last, so they see the new listings, bubbles and criteria.
            activity.marshallResults()
            activity.refreshStats()
        } else {
            activity.working = false
        }
    }
}
