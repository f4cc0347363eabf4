/*
 * Models a JSON object with four optional list fields, each read from the key named in its @Json
 * annotation. Every list defaults to null, so a missing key leaves it null rather than empty.
 */
package org.vp.android.apps.search.data.model.response.contact.contact_list

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ContactListResponse(
    @Json(name = "LIST_CM_ADDRESS_TYPES")
    val LIST_CM_ADDRESS_TYPES: List<LISTCMADDRESSTYPES>? = null,
    @Json(name = "LIST_CM_CATEGORY_GLOBAL")
    val LIST_CM_CATEGORY_GLOBAL: List<LISTCMCATEGORYGLOBAL>? = null,
    @Json(name = "LIST_CM_EMAIL")
    val LIST_CM_EMAIL: List<Any?>? = null,
    @Json(name = "LIST_CM_PHONE")
    val LIST_CM_PHONE: List<LISTCMPHONE>? = null
)
