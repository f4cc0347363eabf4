/*
 * Holds an optional title and an optional list of ListingUpdates, which defaults to empty when not
 * given.
 */
package org.vp.android.apps.search.data.model.response.save_search.changes_since_days_back

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChangesSinceDaysBackResponse(
    val listingUpdates: List<ListingUpdates>? = ArrayList(),
    val title: String? = null
)
