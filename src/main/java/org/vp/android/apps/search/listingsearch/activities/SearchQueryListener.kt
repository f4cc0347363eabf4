/*
 * Starts a location search each time the search view's text changes or is submitted. Before each
 * new task it cancels the previous unfinished one, so activity.searchLocationTask always refers to
 * the latest task. Submit also hides the keyboard and passes false to the task, while a text
 * change passes true. Each path routes its result back through its own callback class.
 */
package org.vp.android.apps.search.listingsearch.activities

import android.os.AsyncTask
import android.widget.SearchView
import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.KeyboardHelper
import org.vp.android.apps.search.common.helpers.VPLog

class SearchQueryListener(internal val activity : SearchActivity) : SearchView.OnQueryTextListener {

    override fun onQueryTextSubmit(query: String): Boolean {
        // cancel(true) may interrupt a task that is already running.
        if (activity.searchLocationTask != null && activity.searchLocationTask!!.status != AsyncTask.Status.FINISHED) {
            VPLog.w(SearchActivity._TAG, "Cancelling previous location search task.")
            activity.searchLocationTask!!.cancel(true)
        }

        KeyboardHelper.hide(activity)
        activity.searchLocationTask = SearchActivity.LocationSearchTask(activity, false, activity.findViewById(R.id.activity_progress_bar), LocationSearchSubmitCallback(this)).execute(query)
        // Returning true tells SearchView that the query was handled, so it takes no default
        // action.
        return true
    }

    override fun onQueryTextChange(newText: String): Boolean {
        if (activity.searchLocationTask != null && activity.searchLocationTask!!.status != AsyncTask.Status.FINISHED) {
            VPLog.w(SearchActivity._TAG, "Cancelling previous location search task.")
            activity.searchLocationTask!!.cancel(true)
        }

        activity.searchLocationTask = SearchActivity.LocationSearchTask(activity, true, activity.findViewById(R.id.activity_progress_bar), LocationSearchChangeCallback(this)).execute(newText)
        return true
    }
}
