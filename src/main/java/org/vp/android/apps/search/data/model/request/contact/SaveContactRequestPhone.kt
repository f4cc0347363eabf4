/*
 * Holds one phone entry of a contact save request and flattens it into a map for
 * SaveContactRequestContext.toMap, leaving out null fields, so an entry with all fields null
 * becomes an empty map.
 */
package org.vp.android.apps.search.data.model.request.contact

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SaveContactRequestPhone(
    var CPHONE_DS_TYPE: String? = null,
    var CPHONE_PHONENUM: String? = null,
    var CPHONE_CD_TYPE: String? = null
) {
    fun toMap(): Map<String, Any> {
        val result = mutableMapOf<String, Any>()
        CPHONE_DS_TYPE?.let {
            result["CPHONE_DS_TYPE"] = it
        }
        CPHONE_PHONENUM?.let {
            result["CPHONE_PHONENUM"] = it
        }
        CPHONE_CD_TYPE?.let {
            result["CPHONE_CD_TYPE"] = it
        }
        return result
    }
}
