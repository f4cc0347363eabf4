/*
 * Models a JSON entry with the same shape as LISTCMADDRESSTYPES: optional LIST_NAME and LIST_VALUE
 * strings that default to null.
 */
package org.vp.android.apps.search.data.model.response.contact.contact_list

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LISTCMCATEGORYGLOBAL(
    @Json(name = "LIST_NAME")
    val LIST_NAME: String? = null,
    @Json(name = "LIST_VALUE")
    val LIST_VALUE: String? = null
)
