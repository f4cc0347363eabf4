/*
 * Groups a place's contact lists by kind; Mobile and Phone entries are parsed as empty objects, so
 * only email, fax and www keep values.
 */
package org.vp.android.apps.search.data.model.response.search_maps_poi.here.poi

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Contact(
    val email: List<Email>? = null,
    val fax: List<Fax>? = null,
    val mobile: List<Mobile>? = null,
    val phone: List<Phone>? = null,
    val www: List<Www>? = null
)
