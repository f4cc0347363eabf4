/*
 * Holds four optional strings for one SPHINX_INDEX_DESC list entry, each defaulting to null.
 */
package org.vp.android.apps.search.data.model.response.search

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SPHINXINDEXDESC(
    val Field: String? = null,
    val Key: String? = null,
    val Properties: String? = null,
    val Type: String? = null
) {
}
