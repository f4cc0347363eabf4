/*
 * Holds two optional strings from a contact's extras object, both defaulting to null.
 */
package org.vp.android.apps.search.data.model.response.contact.contact_details

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ContactExtras(
    val FullName: String? = null,
    val cd_Contact: String? = null,
)
