/*
 * Holds one place result from a maps search response, with every field nullable and defaulting to
 * null so that partial results still parse. Property names are used verbatim as JSON keys,
 * snake_case included. Nested objects and lists go to the adapters for their own types.
 */
package org.vp.android.apps.search.data.model.response.search_maps_poi

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MapResult(
    val business_status: String? = null,
    val geometry: Geometry? = null,
    val icon: String? = null,
    val id: String? = null,
    val name: String? = null,
    val opening_hours: OpeningHours? = null,
    val photos: List<Photo>? = null,
    val place_id: String? = null,
    val plus_code: PlusCode? = null,
    val price_level: Int? = null,
    val rating: Double? = null,
    val reference: String? = null,
    val scope: String? = null,
    val types: List<String>? = null,
    val user_ratings_total: Int? = null,
    val vicinity: String? = null,
    val formatted_address: String? = null
)
