/*
 * Top-level response model: one nested PropertyListings object that defaults to null, plus five
 * nullable lists of listing cells, each of which defaults to a new empty list when its JSON key is
 * missing.
 */
package org.vp.android.apps.search.data.model.response.agent_properties_listing

import com.squareup.moshi.JsonClass
import org.vp.android.apps.search.data.model.response.search.PropertyListingCell

@JsonClass(generateAdapter = true)
data class PropertyListingsResponse(
    val LISTINGS: PropertyListings? = null,
    val NEW_LISTINGS: List<PropertyListingCell>? = ArrayList(),
    val OPEN_LISTINGS: List<PropertyListingCell>? = ArrayList(),
    val PRICE_LISTINGS: List<PropertyListingCell>? = ArrayList(),
    val STATUS_LISTINGS: List<PropertyListingCell>? = ArrayList(),
    val SOLD_LISTINGS: List<PropertyListingCell>? = ArrayList()
)
