/*
 * Holds an optional Northeast and an optional Southwest value, both null by default.
 */
package org.vp.android.apps.search.data.model.response.search_maps_poi

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Viewport(
  val northeast: Northeast? = null,
  val southwest: Southwest? = null
)
