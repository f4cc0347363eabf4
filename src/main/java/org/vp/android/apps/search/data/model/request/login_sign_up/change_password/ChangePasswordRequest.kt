/*
 * Carries password-change values and flattens them into an insertion-ordered request map, leaving
 * out any null value.
 */
package org.vp.android.apps.search.data.model.request.login_sign_up.change_password

data class ChangePasswordRequest(
   val CC_PASSWORD: String ?= null,
   val CC_PASSWORD2: String ?= null,
   val cd_Contact: String ?= null,
   val CMPRT_CD_TOKEN: String ?= null,
    val MODE: String?=null
) {
    fun toMap(): Map<String, Any> {
        val map = linkedMapOf<String, Any>()
        CC_PASSWORD?.let { map["CC_PASSWORD"] = it }
        CC_PASSWORD2?.let { map["CC_PASSWORD2"] = it }
        cd_Contact?.let { map["cd_Contact"] = it }
        // Unlike the first three fields, the token and MODE are also left out when empty, whereas
        // an empty password or contact code is still sent.
        if (CMPRT_CD_TOKEN!= null && CMPRT_CD_TOKEN.isNotEmpty()) map["CMPRT_CD_TOKEN"] = CMPRT_CD_TOKEN
        if (MODE!= null && MODE.isNotEmpty()) map["MODE"] = MODE
        return map
    }
}
