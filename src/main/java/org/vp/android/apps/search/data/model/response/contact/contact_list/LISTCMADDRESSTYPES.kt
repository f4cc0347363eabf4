/*
 * Models one JSON entry with optional LIST_NAME and LIST_VALUE strings, each null when its key is
 * absent.
 */
package org.vp.android.apps.search.data.model.response.contact.contact_list

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LISTCMADDRESSTYPES(
    @Json(name = "LIST_NAME")
    val LIST_NAME: String? = null,
    @Json(name = "LIST_VALUE")
    val LIST_VALUE: String? = null
)
