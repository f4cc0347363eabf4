/*
 * Holds a nullable keyword list that defaults to an empty ArrayList.
 */
package org.vp.android.apps.search.data.model.response.keywords

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class KeywordsResponse(
    val keywords: List<String>? = ArrayList()
)
