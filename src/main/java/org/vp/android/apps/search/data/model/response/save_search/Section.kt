/*
 * Wraps an optional list of CELLS that defaults to an empty list when not given.
 */
package org.vp.android.apps.search.data.model.response.save_search

import com.squareup.moshi.JsonClass
import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS

@JsonClass(generateAdapter = true)
data class Section(
    val CELLS : List<CELLS>? = ArrayList()
)
