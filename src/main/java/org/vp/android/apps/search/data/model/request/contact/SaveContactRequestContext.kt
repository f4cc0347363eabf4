/*
 * Holds the contact fields for a save request and flattens them into a map, calling toMap on each
 * phone and address entry; null fields are left out of the map.
 */
package org.vp.android.apps.search.data.model.request.contact

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SaveContactRequestContext(
    var CM_PHONE_MAP: List<SaveContactRequestPhone>? = mutableListOf(),
    var cd_Contact: String? = null,
    var CC_LASTNAME: String? = null,
    var CC_FIRSTNAME: String? = null,
    var FullName: String? = null,
    var CM_ADDRESS_VIEW: List<SaveContactAddressView>? = mutableListOf()
) {
    fun toMap(): Map<String, Any> {
        val result = mutableMapOf<String, Any>()

        // The lists default to empty, not null, so a default instance still maps both list keys to
        // empty lists; only an explicit null omits them.
        CM_PHONE_MAP?.let {
            result["CM_PHONE_MAP"] = it.map { map -> map.toMap() }
        }
        cd_Contact?.let {
            result["cd_Contact"] = it
        }
        CC_LASTNAME?.let {
            result["CC_LASTNAME"] = it
        }
        CC_FIRSTNAME?.let {
            result["CC_FIRSTNAME"] = it
        }
        FullName?.let {
            result["FullName"] = it
        }
        CM_ADDRESS_VIEW?.let {
            result["CM_ADDRESS_VIEW"] = it.map { map -> map.toMap() }
        }

        return result
    }
}
