/*
 * A collection's name and its comments; the comment list is a MutableList, so holders can add or
 * remove comments in place.
 */
package org.vp.android.apps.search.data.model.response.collections.comments

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CollectionCommentsResponse(
    val collectionComments: MutableList<CollectionComment>? = null,
    val collectionName: String? = null
)
