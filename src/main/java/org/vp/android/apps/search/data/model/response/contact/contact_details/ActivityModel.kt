/*
 * Holds one activity entry from the JSON: a nullable list of CELLS and four nullable strings, with
 * an empty list or null used when a key is absent.
 */
package org.vp.android.apps.search.data.model.response.contact.contact_details

import com.squareup.moshi.JsonClass
import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS

@JsonClass(generateAdapter = true)
data class ActivityModel (
         val CELLS: List<CELLS>? = ArrayList(),
         val EXPANDABLE: String? = null,
         val EXPANDED: String? = null,
         val SH: String? = null,
         val VT: String? = null
 )
