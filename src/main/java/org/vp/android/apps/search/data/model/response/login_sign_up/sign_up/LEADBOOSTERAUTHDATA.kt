/*
 * Sign-up account data made of an address, a registration date, a lead flag, a telephone and a
 * user account, all nullable and null by default, parsed by Moshi.
 */
package org.vp.android.apps.search.data.model.response.login_sign_up.sign_up

import com.squareup.moshi.JsonClass
import org.vp.android.apps.search.data.model.response.search.Address

@JsonClass(generateAdapter = true)
data class LEADBOOSTERAUTHDATA(
    val address: Address? = null,
    val dateRegistered: String? = null,
    val isLead: String? = null,
    val telephone: Telephone? = null,
    val userAccount: UserAccount? = null,
) {
    /**
     * The map always holds all five keys. An absent nested object maps to null, and its toMap is
     * not called.
     */
    fun toMap(): HashMap<String, Any?> {
        return hashMapOf<String, Any?>(
            "address" to address?.toMap(),
            "dateRegistered" to dateRegistered,
            "isLead" to isLead,
            "telephone" to telephone?.toMap(),
            "userAccount" to userAccount?.toMap(),
        )
    }
}
