/*
 * Statistics answer: three column headers, the search criteria text and the rows, each of which
 * may be absent.
 */
package org.vp.android.apps.search.data.model.response.stats

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StatsResponse(
    val header1: String? = null,
    val header2: String? = null,
    val header3: String? = null,
    val criteria: String? = null,
    val statistics: List<Statistic>? = null
)
