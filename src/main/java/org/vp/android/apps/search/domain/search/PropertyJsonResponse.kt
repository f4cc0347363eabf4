/*
 * Wraps a list of PropertyJsonItem as mapItems, empty by default.
 */
package org.vp.android.apps.search.domain.search

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PropertyJsonResponse(
    var mapItems: List<PropertyJsonItem> ?= ArrayList()
)
