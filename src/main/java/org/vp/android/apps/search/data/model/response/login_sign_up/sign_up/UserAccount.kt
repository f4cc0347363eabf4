/*
 * Holds four required values, an id number and three strings; toMap copies them into a new map
 * keyed by property name.
 */
package org.vp.android.apps.search.data.model.response.login_sign_up.sign_up

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserAccount(
    val emailAddress: String,
    val firstName: String,
    val id: Int,
    val lastName: String
) {
    fun toMap(): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        map["emailAddress"] = emailAddress
        map["firstName"] = firstName
        map["id"] = id
        map["lastName"] = lastName
        return map
    }
}
