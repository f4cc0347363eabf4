package org.vp.android.apps.search.data.model.response.search_maps_poi.here.poi

import com.squareup.moshi.JsonClass

/**
 * HERE place field that the app keeps but never reads, so no member of it is declared.
 */
@JsonClass(generateAdapter = true)
class OpeningHour
