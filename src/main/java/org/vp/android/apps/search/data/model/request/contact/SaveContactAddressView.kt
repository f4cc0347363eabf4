/*
 * Describes a contact address as seven nullable strings that Moshi can serialise through its
 * generated adapter and Android can pass as a Parcelable. toMap turns every field except
 * CADDR_CD_ADDRESS into request parameters, skipping nulls, so an all-null view yields an empty
 * map.
 */
package org.vp.android.apps.search.data.model.request.contact

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class SaveContactAddressView(
	var CADDR_ADDRESS1: String? = null,
	var CADDR_CD_TYPE: String? = null,
	var CADDR_CITY: String? = null,
	var CADDR_DS_TYPE: String? = null,
	var CADDR_ZIP: String? = null,
	var CADDR_STATE: String? = null,
	var CADDR_CD_ADDRESS: String? = null
) : Parcelable {
	fun toMap(): Map<String, Any> {
		val params = mutableMapOf<String, Any>()
		CADDR_ADDRESS1?.let { params["CADDR_ADDRESS1"] = it }
		CADDR_CD_TYPE?.let { params["CADDR_CD_TYPE"] = it }
		CADDR_CITY?.let { params["CADDR_CITY"] = it }
		CADDR_DS_TYPE?.let { params["CADDR_DS_TYPE"] = it }
		CADDR_ZIP?.let { params["CADDR_ZIP"] = it }
		CADDR_STATE?.let { params["CADDR_STATE"] = it }
		return params
	}
}
