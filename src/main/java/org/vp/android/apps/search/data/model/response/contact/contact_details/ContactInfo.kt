/*
 * Holds one contact's list of CELLS entries, which defaults to a new empty ArrayList when absent.
 */
package org.vp.android.apps.search.data.model.response.contact.contact_details

import com.squareup.moshi.JsonClass
import java.util.ArrayList
import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS

@JsonClass(generateAdapter = true)
data class ContactInfo(
    var CELLS: MutableList<CELLS>? = ArrayList()
)
