/*
 * Data holder for a nested JSON object: a nullable list of listing cells that defaults to empty,
 * and a nullable string.
 */
package org.vp.android.apps.search.data.model.response.agent_properties_listing

import com.squareup.moshi.JsonClass
import org.vp.android.apps.search.data.model.response.search.PropertyListingCell

@JsonClass(generateAdapter = true)
data class PropertyListings(
    val CELLS: List<PropertyListingCell>? = ArrayList(),
    val FOUNDPROPERTY: String? = null
)
