/*
 * One row of the statistics answer: a label, three values and optional images for the second and
 * third.
 */
package org.vp.android.apps.search.data.model.response.stats

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Statistic(
    val first: String? = null,
    val label: String? = null,
    val second: String? = null,
    val secondImage: String? = null,
    val third: String? = null,
    val thirdImage: String? = null
)
