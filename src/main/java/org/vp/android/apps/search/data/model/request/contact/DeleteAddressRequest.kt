/*
 * Builds a parameter map from optional address and contact codes, adding each key only when
 * non-null.
 */
package org.vp.android.apps.search.data.model.request.contact

data class DeleteAddressRequest(
	var cd_Address: String? = null,
	var cd_Contact: String? = null)
{
	fun toMap(): Map<String, Any> {
		val params = mutableMapOf<String, Any>()
		cd_Address?.let { params["cd_Address"] = it }
		cd_Contact?.let { params["cd_Contact"] = it }
		return params
	}
}
