/*
 * Top-level contact details payload: an activity list, contact info list, extras and an activity
 * total. The lists default to empty, the total to 0, and contactInfo can be reassigned after
 * parsing.
 */
package org.vp.android.apps.search.data.model.response.contact.contact_details

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ContactDetailsResponse (

         val activities: List<ActivityModel>? = ArrayList(),
         var contactInfo: List<ContactInfo>? = ArrayList(),
         val extras: ContactExtras? =null,
         val numTotalActivities: Int? = 0
)
