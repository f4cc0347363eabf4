package org.vp.android.apps.search.data.model.request.send_me_info

import com.squareup.moshi.JsonClass
import org.vp.android.apps.search.data.model.response.search.Listing

/**
 * The "send me info" / "request a showing" lead form, filled in field by field by the form cells.
 * WL_ACTION tells the server where the lead comes from. leadBoosterEventType and relatedListing
 * are for tracking and are not sent.
 */
@JsonClass(generateAdapter = true)
data class SendMeInfoRequest(
    var CC_FIRSTNAME: String? = null,
    var CC_LASTNAME: String? = null,
    var CE_EMAIL: String? = null,
    var CPHONE_PHONENUM: String? = null,
    var CI_DS_NOTES: String? = null,
    var CI_MLS_NUMBER: String? = null,
    var IS_SHOWING: String? = null,
    var WL_ACTION: String? = null,
    var cd_Agent: String? = null,
    var cd_Contact: String? = null,
    var cd_MLS: String? = null,
    var leadBoosterEventType: String? = null,
    var relatedListing: Listing? = null
) {
    /**
     * Null fields are left out.
     */
    fun toMap(): Map<String, Any> {
        val map = mutableMapOf<String, Any>()
        CC_FIRSTNAME?.let { map["CC_FIRSTNAME"] = it }
        CC_LASTNAME?.let { map["CC_LASTNAME"] = it }
        CE_EMAIL?.let { map["CE_EMAIL"] = it }
        CPHONE_PHONENUM?.let { map["CPHONE_PHONENUM"] = it }
        CI_DS_NOTES?.let { map["CI_DS_NOTES"] = it }
        CI_MLS_NUMBER?.let { map["CI_MLS_NUMBER"] = it }
        IS_SHOWING?.let { map["IS_SHOWING"] = it }
        WL_ACTION?.let { map["WL_ACTION"] = it }
        cd_Agent?.let { map["cd_Agent"] = it }
        cd_Contact?.let { map["cd_Contact"] = it }
        cd_MLS?.let { map["cd_MLS"] = it }
        return map
    }
}
