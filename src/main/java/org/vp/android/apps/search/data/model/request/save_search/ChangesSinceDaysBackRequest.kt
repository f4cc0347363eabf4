/*
 * Maps a search ID and a days-back value, both held as strings, to request keys, skipping nulls.
 */
package org.vp.android.apps.search.data.model.request.save_search

data class ChangesSinceDaysBackRequest(
    val cd_SearchID: String? = null,
    val daysBack: String? = null,
) {
    fun toMap(): Map<String, Any> {
        val map = mutableMapOf<String, Any>()

        cd_SearchID?.let { map["cd_SearchID"] = it }
        daysBack?.let { map["daysBack"] = it }

        return map
    }
}
