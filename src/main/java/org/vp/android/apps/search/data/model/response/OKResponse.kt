/*
 * Models a JSON response whose only field, OK, may be absent or null.
 */
package org.vp.android.apps.search.data.model.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OKResponse(
    val OK: String? = null
)
