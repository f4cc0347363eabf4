/*
 * Four optional strings, null by default, read and written by a Moshi-generated adapter under JSON
 * keys of the same names.
 */
package org.vp.android.apps.search.data.model.response.propertyDetails

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VPR(
    val CC_FIRSTNAME: String? = null,
    val CC_LASTNAME: String? = null,
    val CE_EMAIL: String? = null,
    val CI_DS_NOTES: String? = null
)
