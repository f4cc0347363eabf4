/*
 * Holds a contact response whose fields default to null when absent, except
 * VOW_SHOPPING_CART_ACTION_EMAIL, which defaults to an empty ArrayList.
 */
package org.vp.android.apps.search.data.model.response.contact.favt

import com.squareup.moshi.JsonClass
import org.vp.android.apps.search.data.model.response.propertyDetails.LEADBOOSTERDATA

@JsonClass(generateAdapter = true)
data class FavtResponse(
    val ACTION: String? = null,
    val EL_ORIGIN: String? = null,
    val EL_SUBSYSTEM: String? = null,
    val ET_TP_EMAIL: String? = null,
    val ET_TP_EMAIL_SMS: String? = null,
    val MS_CONTEXT_EMAIL: String? = null,
    val SESS_SITE: String? = null,
    val SITE: String? = null,
    val VOW_SHOPPING_CART_ACTION_EMAIL: List<Any>? = ArrayList(),
    val cd_Contact: String? = null,
    val cd_MLS: String? = null,
    val LEADBOOSTER_DATA: LEADBOOSTERDATA? = null
){
    /**
     * Delegates to LEADBOOSTER_DATA and returns null when that field is null.
     */
    fun toLeadBoosterMap(): HashMap<String, Any?>? {
        return LEADBOOSTER_DATA?.toLeadBoosterMap()
    }
}
