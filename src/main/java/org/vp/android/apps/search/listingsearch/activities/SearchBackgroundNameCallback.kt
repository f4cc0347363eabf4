/*
 * Replaces the activity's recent-search name with a suggested name when one arrives, and keeps the
 * existing date-based name if the result is not a valid string.
 */
package org.vp.android.apps.search.listingsearch.activities

import org.vp.android.apps.search.common.callbacks.VPCallback
import org.vp.android.apps.search.common.helpers.StringHelper

internal class SearchBackgroundNameCallback(private val listener: SearchBackgroundTaskCallback) : VPCallback {
    override fun onPostExecute(result: Any?) {
        val name = StringHelper.strSafe(result)
        if (StringHelper.isStringValid(name)) {
            listener.activity.recentSearchName = name
        }
    }
}
