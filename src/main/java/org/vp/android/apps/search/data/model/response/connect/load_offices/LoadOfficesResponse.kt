package org.vp.android.apps.search.data.model.response.connect.load_offices

import com.squareup.moshi.JsonClass

/**
 * A missing "offices" key gives an empty list; an explicit JSON null stays null.
 */
@JsonClass(generateAdapter = true)
data class LoadOfficesResponse(
    val offices: List<Office>? = ArrayList()
)
