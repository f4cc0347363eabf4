/*
 * A count with its status; each is null when the server omits it.
 */
package org.vp.android.apps.search.data.model.response.collections

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CountResponse(
    val count: Int? = null,
    val status: String? = null
)
