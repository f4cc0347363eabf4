/*
 * Holds one optional mobile number; toMap returns a new map with the key mobile, whose value may
 * be null.
 */
package org.vp.android.apps.search.data.model.response.login_sign_up.sign_up

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Telephone(
    val mobile: String? = null
) {
    fun toMap(): HashMap<String, Any?> {
        val map = HashMap<String, Any?>()
        map["mobile"] = mobile
        return map
    }
}
