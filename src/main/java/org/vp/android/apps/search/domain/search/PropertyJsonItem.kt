/*
 * Holds a place's name, place_id, address, lat, long and distance as optional strings, each
 * defaulting to null.
 */
package org.vp.android.apps.search.domain.search

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PropertyJsonItem(
    var name: String ?= null,
    var place_id: String ?= null,
    var address: String ?= null,
    var lat: String ?= null,
    var long: String ?= null,
    var distance: String ?= null
)
